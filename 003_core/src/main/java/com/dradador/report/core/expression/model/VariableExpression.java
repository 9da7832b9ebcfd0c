/*
 * Reads a variable from the execution context's expression variable map, the map
 * VariableAssignExpression writes to, and uses the expression text itself as the variable name.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.VariableFillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.Map;

public class VariableExpression extends ComplexExpression {
    private String variableName;

    public VariableExpression(String variableName) {
        super(variableName);
        this.variableName = variableName;
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        Map<String, Object> parameters = context.getExpressionVariableMap();

        Object o = parameters.get(variableName);
        // Missing entries and null-valued entries both give NullData.
        if (o == null) {
            return new NullData();
        }

        // A value that is already ExpressionData is returned unchanged rather than wrapped again.
        // Anything else, such as the BigDecimal stored by a compound assignment, becomes
        // ObjectData.
        if (o instanceof ExpressionData) {
            return (ExpressionData<?>) o;
        }

        return new ObjectData(o);
    }

    @Override
    public FillExpression newFillExpression() {
        return new VariableFillExpression(variableName);
    }
}
