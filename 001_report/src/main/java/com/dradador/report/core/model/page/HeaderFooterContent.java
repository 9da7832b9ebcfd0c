/*
 * Holds three optional expressions for the left, center and right slots plus a style, and turns
 * them into a PageHeaderFooterContent. compute is protected, so in the shown code it is reached
 * through HeaderFooter.doCompute in the same package. Each expression that is set is evaluated
 * with evaluateWithLog, unwrapped with toValue and converted with toString.
 */
package com.dradador.report.core.model.page;

import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.runtime.build.CellEvalContext;

public class HeaderFooterContent {

    private ReportExpression left;

    private ReportExpression center;

    private ReportExpression right;

    private HeaderFooterContentStyle style;

    /**
     * The style instance is passed on as is, so both objects share it. A slot stays null when its
     * expression is unset or its value comes out null. For example, a left expression whose value
     * is 5 gives left "5".
     */
    protected PageHeaderFooterContent compute(CellEvalContext cellEvalContext) {
        PageHeaderFooterContent headerFooterContent = new PageHeaderFooterContent();
        headerFooterContent.setStyle(style);
        if (left != null) {
            Object obj = ReportExpressionBuilder.toValue(ReportExpressionBuilder.evaluateWithLog(left, cellEvalContext));
            if (obj != null) {
                headerFooterContent.setLeft(obj.toString());
            }
        }
        if (center != null) {
            Object obj = ReportExpressionBuilder.toValue(ReportExpressionBuilder.evaluateWithLog(center, cellEvalContext));
            if (obj != null) {
                headerFooterContent.setCenter(obj.toString());
            }
        }
        if (right != null) {
            Object obj = ReportExpressionBuilder.toValue(ReportExpressionBuilder.evaluateWithLog(right, cellEvalContext));
            if (obj != null) {
                headerFooterContent.setRight(obj.toString());
            }
        }
        return headerFooterContent;
    }

    public void setStyle(HeaderFooterContentStyle style) {
        this.style = style;
    }

    public void setLeft(ReportExpression left) {
        this.left = left;
    }

    public void setCenter(ReportExpression center) {
        this.center = center;
    }

    public void setRight(ReportExpression right) {
        this.right = right;
    }
}
