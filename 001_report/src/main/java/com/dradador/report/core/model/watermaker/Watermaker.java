/*
 * Pairs a ReportExpression with a WatermakerStyle. Both are set once in the constructor and read
 * back through getters, and the class offers no way to change them afterwards.
 */
package com.dradador.report.core.model.watermaker;

import com.dradador.report.core.expression.model.ReportExpression;

public class Watermaker {
    private ReportExpression expression;
    private WatermakerStyle style;

    public Watermaker(ReportExpression expression,WatermakerStyle style){
        this.expression = expression;
        this.style = style;
    }

    public ReportExpression getExpression() {
        return expression;
    }

    public WatermakerStyle getStyle() {
        return style;
    }
}
