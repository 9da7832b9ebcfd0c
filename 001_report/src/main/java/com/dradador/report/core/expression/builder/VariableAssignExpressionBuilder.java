/*
 * Builds a VariableAssignExpression from a primary node's getArgument child: the operator token
 * picks the assignment kind, getName gives the variable, and getExpression is built as the value
 * through ReportExpressionBuilder.buildOperand. supports tests for the child, and create relies on
 * it.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.dsl.UnaryContext;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.AssignOperator;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.VariableAssignExpression;

/**
 * 构造变量赋值对象
 */
public class VariableAssignExpressionBuilder implements ExpressionBuilder2<ReportExpression> {
    @Override
    public ReportExpression create(PrimaryContext context) {
        UnaryContext unaryContext = context.getArgument();
        VariableAssignExpression expression = new VariableAssignExpression(unaryContext.getText());
        // Assign is the default when none of the checked tokens is present; the checks run in
        // order, and the first non-null token wins.
        AssignOperator operator = AssignOperator.Assign;
        if (unaryContext.getMinus() != null) {
            operator = AssignOperator.AddAssign;
        } else if (unaryContext.getNot() != null) {
            operator = AssignOperator.SubAssign;
        } else if (unaryContext.getBitNot() != null) {
            operator = AssignOperator.MulAssign;
        } else if (unaryContext.getMultiply() != null) {
            operator = AssignOperator.ModAssign;
        } else if (unaryContext.getDivide() != null) {
            operator = AssignOperator.DivAssign;
        } else if (unaryContext.getPlus() != null) {
            // The getPlus case gives the same operator as the default.
            operator = AssignOperator.Assign;
        }
        expression.setOperator(operator);
        expression.setVariableName(unaryContext.getName().getText());
        // The value is built recursively, so a nested operand is fully converted before the
        // expression is returned.
        ReportExpression value = ReportExpressionBuilder.buildOperand(unaryContext.getExpression());
        expression.setValue(value);
        return expression;
    }

    @Override
    public boolean supports(PrimaryContext context) {
        return context.getArgument() != null;
    }
}
