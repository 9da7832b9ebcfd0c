/*
 * Builds a FunctionExpression from a primary node's getFactor call suffix: the getAsterisk token
 * gives the name, and each argument becomes a parameter through
 * ReportExpressionBuilder.buildExprList. supports checks for the suffix, and create delegates to
 * buildFunction.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ArgumentListContext;
import com.dradador.report.core.dsl.CallSuffixContext;
import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.dsl.TermContext2;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.FunctionExpression;
import com.dradador.report.core.expression.model.ReportExpression;

import java.util.List;

/**
 * 函数对象
 */
public class FunctionExpressionBuilder implements ExpressionBuilder2 {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getFactor() != null;
    }

    public FunctionExpression buildFunction(PrimaryContext context) {
        CallSuffixContext functionCallContext = context.getFactor();
        String name = functionCallContext.getAsterisk().getText();
        FunctionExpression functionExpression = new FunctionExpression(name, functionCallContext.getText());
        // The script here is the call-suffix text rather than the whole primary text, unlike most
        // other builders in this package.
        functionExpression.setScript(functionCallContext.getText());
        ArgumentListContext argumentExpressionContext = functionCallContext.getArgumentList();
        // A call with no argument list, or a null argument list, leaves the function with no
        // parameters.
        if (argumentExpressionContext != null) {
            List<TermContext2> expressions = argumentExpressionContext.getArguments();
            if (expressions != null) {
                // Parameters are added in source order, so the position of each argument is kept.
                for (int pos = 0; pos < expressions.size(); pos++) {
                    functionExpression.addParameter(ReportExpressionBuilder.buildExprList(expressions.get(pos)));
                }
            }
        }

        return functionExpression;
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildFunction(context);
    }
}
