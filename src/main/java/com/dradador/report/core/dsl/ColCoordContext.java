package com.dradador.report.core.dsl;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * 上父格坐标：coordItem (',' coordItem)*
 */
public class ColCoordContext extends ParserRuleContext {
	public ColCoordContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return ExprParser.RULE_topCoords;
	}

	public List<CoordItemContext> getItems() {
		return getRuleContexts(CoordItemContext.class);
	}
}
