/*
 * Averages every value reached through the call's parameters. Each parameter is handed, together
 * with one shared AvgDataHandle, to the inherited handleValues, and the handle's mean is returned
 * wrapped in an ObjectData. The descriptor methods return the name, label, category and
 * description text for the function.
 */
package com.dradador.report.core.expression.function.common;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.function.common.handle.AvgDataHandle;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.List;

public class AvgFunction extends Function {

    @Override
    public ExpressionData<?> execute(List<Object> parameters, CellEvalContext context) {
        // An empty argument list is rejected here, matching the ">=1" arity below, instead of
        // reaching the handle and yielding a null average.
        if (parameters.size() < 1) {
            throw new InfoException("avg 函数运行时参数至少有一个.");
        }

        // One handle spans all parameters, so avg(A1[], B1[]) averages the combined values rather
        // than averaging two averages.
        AvgDataHandle dataHandle = new AvgDataHandle();
        for (Object parameter : parameters) {
            handleValues(parameter, dataHandle);
        }
        return new ObjectData(dataHandle.getAvg());
    }

    @Override
    public String name() {
        return "avg";
    }

    @Override
    public String label() {
        return "求平均值";
    }

    @Override
    public String parametersCount() {
        return ">=1";
    }

    @Override
    public String category() {
        return "常用函数";
    }

    @Override
    public String desc() {
        return "求平均值，如：avg(A1[])，表示取当前报表中所有名为A1的单元格，计算这些单元格的平均值。";
    }
}
