package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * 左父格坐标：coordItem (',' coordItem)*
 */
public class StatementListContext extends ParserRuleContext {
	public StatementListContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_leftCoords;
	}

	public List<CoordItemContext> statements() {
		return getRuleContexts(CoordItemContext.class);
	}
}
