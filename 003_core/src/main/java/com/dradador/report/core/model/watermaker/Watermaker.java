package com.dradador.report.core.model.watermaker;

import com.dradador.report.core.expression.model.Expression;

/**
 * 打印水印
 *
 */
public class Watermaker {

    private Expression expression;
    private WatermakerStyle style;

    public Watermaker(Expression expression, WatermakerStyle style) {
        this.expression = expression;
        this.style = style;
    }

    public Expression getExpression() {
        return expression;
    }

    public WatermakerStyle getStyle() {
        return style;
    }

}
