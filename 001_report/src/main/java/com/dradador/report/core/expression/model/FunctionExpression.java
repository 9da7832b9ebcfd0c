/*
 * Represents a call to a named function inside a report expression. Parameters are collected in
 * order through addParameter. Evaluation hands the name, the parameter list and the cell context
 * to FunctionBuilder.execute, and newFillExpression turns the same list into fill expressions.
 * Construction can also flag the current cell in ReportHolder as holding lazy expressions.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.FunctionFillExpression;
import com.dradador.report.core.expression.function.FunctionBuilder;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 函数表达式
 *
 */
public class FunctionExpression extends ComplexExpression {

    /**
     * 函数名称
     */
    private String functionName;

    /**
     * 函数参数
     */
    private List<ReportExpression> parameters = new ArrayList<>();

    /**
     * functionName must not be null, since it is lower-cased for the keyword check; the check
     * ignores case, so any casing of a keyword name counts.
     */
    public FunctionExpression(String functionName, String script) {
        super(script);
        this.functionName = functionName;
        // 内置函数在非解析位置出现时，将当前单元格标记为包含延迟计算的表达式
        if (ReportExpressionBuilder.getKeywords().contains(functionName.toLowerCase())
                && ReportHolder.getParsePosition() == null
                && ReportHolder.getCurrentCell() != null) {
            ReportHolder.getCurrentCell().setContainLazyExpression(true);
        }
    }

    protected ExpressionData<?> evaluateFunction(CellEvalContext cellEvalContext) {
        // Parameters are passed as expressions, not as computed values, so FunctionBuilder
        // receives them before any of them is evaluated.
        return FunctionBuilder.execute(functionName, parameters, cellEvalContext);
    }

    @Override
    public FillExpression newFillExpression() {
        List<FillExpression> params = toFillExpressions(this.parameters);
        return new FunctionFillExpression(getScript(), this.functionName, params);
    }

    public void addParameter(ReportExpression exp) {
        // The order of calls sets the argument order; the list accepts duplicates and null alike.
        this.parameters.add(exp);
    }

    public List<ReportExpression> getParameters() {
        // Returns the live list, so changes made through it alter what evaluation and
        // newFillExpression see.
        return parameters;
    }

    @Override
    protected Object execute(ExpressionContext expressionContext) {
        // The context must be a CellEvalContext; any other ExpressionContext fails here with
        // ClassCastException.
        return evaluateFunction((CellEvalContext) expressionContext);
    }
}
