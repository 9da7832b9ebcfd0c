/*
 * Reads a variable from the cell context's variables map by name. Stored data objects are returned
 * unchanged and plain values are wrapped; the fill form is a VariableFillExpression with the same
 * name.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.VariableFillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.CellEvalContext;

/**
 * 变量表达式
 *
 */
public class VariableExpression extends ComplexExpression {

    /**
     * 变量名称
     */
    private String variableName;

    public VariableExpression(String script) {
        super(script);
        // The whole script is the name, with no character removed, so it must match the key used
        // when the variable was assigned.
        this.variableName = script;
    }

    protected ExpressionData<?> evaluateVariable(CellEvalContext cellEvalContext) {
        Object obj = cellEvalContext.getVariablesMap().get(this.variableName);
        // An absent variable and one stored as null both give NullData.
        if (obj == null) {
            return new NullData();
        }
        // A value already stored as ExpressionData is returned as the same object rather than
        // wrapped again.
        if (obj instanceof ExpressionData) {
            return (ExpressionData<?>) obj;
        }

        return new ObjectData(obj);
    }

    @Override
    public FillExpression newFillExpression() {
        return new VariableFillExpression(this.variableName);
    }

    @Override
    protected Object execute(ExpressionContext expressionContext) {
        return this.evaluateVariable((CellEvalContext) expressionContext);
    }
}
