/*
 * Builds a FunctionExpression from a call node. The name comes from the opening token, and each
 * argument is parsed recursively through ExpressionUtils.parseExpr and added as a parameter in
 * source order.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ArgContext;
import com.dradador.report.core.dsl.ArgListContext;
import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.dsl.OperandContext;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.FunctionExpression;

import java.util.List;

public class FunctionBuilder2 implements ExpressionBuilder {

    public FunctionExpression buildFunction(ExpressionContext ctx) {
        ArgContext argContext = ctx.getFunctionCall();
        String functionName = argContext.openToken().getText();
        FunctionExpression function = new FunctionExpression(functionName, argContext.getText());
        function.setText(argContext.getText());

        ArgListContext inner = argContext.innerList();
        // Either a missing argument list or a null args list leaves the function with no
        // parameters, so zero-argument calls need no special case.
        if (inner != null) {
            List<OperandContext> list = inner.args();
            if (list != null) {
                // Iterating by index keeps the parameters in the order they were written.
                for (int i = 0; i < list.size(); i++) {
                    function.addParameter(ExpressionUtils.parseExpr(list.get(i)));
                }
            }
        }

        return function;
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getFunctionCall() != null;
    }

    @Override
    public Expression build(ExpressionContext ctx) {
        return buildFunction(ctx);
    }
}
