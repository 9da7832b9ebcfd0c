/*
 * Base node class reporting rule index 25; it has no accept override, so visitors reach its
 * children through the default visitChildren path of ParserRuleContext.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;

public class RuleContextBase extends ParserRuleContext {
        public RuleContextBase ( ParserRuleContext parent , int invokingState) {
     super(parent, invokingState);
    }
        @Override public int getRuleIndex(){
            return 25;
        }
        public RuleContextBase () {}
        public void copyFrom ( RuleContextBase ctx ) {
            super.copyFrom(ctx);
        }
}
