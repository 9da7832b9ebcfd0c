/*
 * Finds the smallest numeric value among the call's parameters. Each parameter is unwrapped and
 * passed with one shared MinDataHandle to the inherited handleValues, and the handle's running
 * minimum is returned inside an ObjectData.
 */
package com.dradador.report.core.expression.function.common;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.function.common.handle.MinDataHandle;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.List;

public class MinFunction extends Function {

    @Override
    public ExpressionData<?> execute(List<Object> parameters, CellEvalContext context) {
        if (parameters.size() < 1) {
            throw new InfoException("min 函数运行时参数至少有一个.");
        }

        // Sharing one handle across parameters means min(A1[], B1[]) takes the minimum over both
        // groups at once.
        MinDataHandle dataHandle = new MinDataHandle();
        for (Object parameter : parameters) {
            parameter = unwrapValue(parameter);
            handleValues(parameter, dataHandle);
        }

        // With only empty values the handle yields null, and that null is what gets wrapped.
        return new ObjectData(dataHandle.getData());
    }

    @Override
    public String name() {
        return "min";
    }

    @Override
    public String label() {
        return "取目标参数的最小值";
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
        return "根据当前单元格所在位置，取目标参数的最小值，如：min(A1[])，表示取所有A1单元格中值最小的那个并返回。";
    }
}
