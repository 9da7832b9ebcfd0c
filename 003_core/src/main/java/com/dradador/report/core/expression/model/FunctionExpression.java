/*
 * Represents a call to a named function inside a report expression. The parser builds the instance
 * and then appends arguments one by one with addParameter. evaluate passes the name, that argument
 * list and the execution context to FunctionBuilder, and newFillExpression turns the same list
 * into fill expressions. Building one can also flag the cell being parsed as holding a lazy
 * expression.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.FunctionFillExpression;
import com.dradador.report.core.expression.function.FunctionBuilder;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.ArrayList;
import java.util.List;

public class FunctionExpression extends ComplexExpression {
    private String functionName;
    private List<Expression> parameters = new ArrayList<>();

    public FunctionExpression(String functionName, String text) {
        super(text);
        this.functionName = functionName;

        // 延迟执行的函数会将当前单元格标记为包含延迟表达式
        if (ExpressionUtils.lazyFunctions().contains(functionName.toLowerCase()) && ReportHolder.getParsePosition() == null && ReportHolder.getCurrentCell() != null) {
            ReportHolder.getCurrentCell().setContainLazyExpression(true);
        }
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        return FunctionBuilder.execute(functionName, parameters, context);
    }

    @Override
    public FillExpression newFillExpression() {
        List<FillExpression> parameterFes = toFillExpressions(parameters);

        return new FunctionFillExpression(this.getText(), functionName, parameterFes);
    }

    public void addParameter(Expression expr) {
        parameters.add(expr);
    }

    public List<Expression> getParameters() {
        return parameters;
    }
}
