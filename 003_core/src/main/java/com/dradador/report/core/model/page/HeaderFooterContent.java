/*
 * Turns up to three expressions (left, center and right) into the text slots of a
 * PageHeaderFooterContent and copies the style across unchanged. Each expression is run against
 * the execution context and its result passed through ExpressionUtils.buildExpressionData before
 * toString produces the text.
 */
package com.dradador.report.core.model.page;

import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.runtime.build.ExecutionContext;

public class HeaderFooterContent {
    private Expression left;
    private Expression center;
    private Expression right;
    private HeaderFooterContentStyle style;

    /**
     * This method is protected, and HeaderFooter, in the same package, calls it. A missing
     * expression or a null result leaves that slot unset instead of writing the text "null".
     */
    protected PageHeaderFooterContent computeContent(ExecutionContext context) {
        PageHeaderFooterContent content = new PageHeaderFooterContent();
        content.setStyle(style);

        if (left != null) {
            Object v = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(left, context));
            if (v != null) {
                content.setLeft(v.toString());
            }
        }
        if (center != null) {
            Object v = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(center, context));
            if (v != null) {
                content.setCenter(v.toString());
            }
        }
        if (right != null) {
            Object v = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpression(right, context));
            if (v != null) {
                content.setRight(v.toString());
            }
        }

        return content;
    }

    public void setStyle(HeaderFooterContentStyle style) {
        this.style = style;
    }

    public void setLeft(Expression left) {
        this.left = left;
    }

    public void setCenter(Expression center) {
        this.center = center;
    }

    public void setRight(Expression right) {
        this.right = right;
    }
}
