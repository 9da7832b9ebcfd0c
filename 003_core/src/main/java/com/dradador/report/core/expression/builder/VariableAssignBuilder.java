/*
 * Builds a VariableAssignExpression from an assignment node, recording the operator, the variable
 * name and a value parsed through ExpressionUtils.parseExprComposite.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.AssignContext;
import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.AssignOperator;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.VariableAssignExpression;

public class VariableAssignBuilder implements ExpressionBuilder<Expression> {
    @Override
    public Expression build(ExpressionContext ctx) {
        AssignContext assignContext = ctx.getAssign();
        VariableAssignExpression assignExpression = new VariableAssignExpression(assignContext.getText());

        // Plain assignment is the default, so a node with none of the operator tokens still gets
        // Assign. The tokens are tested in the order add, subtract, multiply, modulo, divide,
        // assign, and the first one present wins; the final branch gives the same result as the
        // default.
        AssignOperator assignOperator = AssignOperator.Assign;
        if(assignContext.getAddAssign() != null){
            assignOperator = AssignOperator.AddAssign;
        }else if(assignContext.getSubAssign() != null){
            assignOperator = AssignOperator.SubAssign;
        }else if(assignContext.getMulAssign() != null){
            assignOperator = AssignOperator.MulAssign;
        }else if(assignContext.getModAssign() != null){
            assignOperator = AssignOperator.ModAssign;
        }else if(assignContext.getDivAssign() != null){
            assignOperator = AssignOperator.DivAssign;
        }else if(assignContext.getAssign() != null){
            assignOperator = AssignOperator.Assign;
        }

        assignExpression.setOperator(assignOperator);
        assignExpression.setVariableName(assignContext.getVariableToken().getText());
        // The right-hand side uses parseExprComposite, not the parseExpr used by the other
        // builders.
        assignExpression.setValue(ExpressionUtils.parseExprComposite(assignContext.getValue()));
        return assignExpression;
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getAssign() != null;
    }
}
