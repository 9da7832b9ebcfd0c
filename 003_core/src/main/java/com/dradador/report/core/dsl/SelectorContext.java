/*
 * Node for rule index 17 made of a leading token, a SelectorTargetContext, a SelectorParamContext
 * between the open and close tokens, an ExpressionContext2 and a trailing token; DslVisitor
 * handles it through visitSelector.
 */
package com.dradador.report.core.dsl;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SelectorContext extends ParserRuleContext {
	public TerminalNode leadingToken() { return getToken(42, 0); }
	/**
	 * Each child accessor returns null when the parse did not produce that part.
	 */
	public SelectorTargetContext target() {
		return getRuleContext(SelectorTargetContext.class,0);
	}
	public TerminalNode openToken() { return getToken(32, 0); }
	public SelectorParamContext param() {
		return getRuleContext(SelectorParamContext.class,0);
	}
	public TerminalNode closeToken() { return getToken(33, 0); }
	public ExpressionContext2 expression() {
		return getRuleContext(ExpressionContext2.class,0);
	}
	public TerminalNode trailingToken() { return getToken(28, 0); }
	/**
	 * The get-prefixed methods are aliases: getOperand returns the target, getExpression the
	 * param, getTail the expression, and getLeftToken and getKeywordToken the leading and trailing
	 * tokens.
	 */
	public TerminalNode getLeftToken() { return leadingToken(); }
	public SelectorTargetContext getOperand() { return target(); }
	public SelectorParamContext getExpression() { return param(); }
	public ExpressionContext2 getTail() { return expression(); }
	public TerminalNode getKeywordToken() { return trailingToken(); }
	public SelectorContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 17; }
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof DslVisitor ) return ((DslVisitor<? extends T>)visitor).visitSelector(this);
		else return visitor.visitChildren(this);
	}
}
