/*
 * Finds the largest numeric value among the call's parameters. Each parameter is unwrapped, then
 * handed with one shared MaxDataHandle to the inherited handleValues, and the handle's running
 * maximum is returned wrapped in an ObjectData.
 */
package com.dradador.report.core.expression.function.common;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.function.common.handle.MaxDataHandle;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.List;

public class MaxFunction extends Function {

    @Override
    public ExpressionData<?> execute(List<Object> parameters, CellEvalContext context) {
        if (parameters.size() < 1) {
            throw new InfoException("max 函数运行时参数至少有一个.");
        }

        // A single handle is reused across all parameters, so max(A1[], B1[]) compares both groups
        // together.
        MaxDataHandle dataHandle = new MaxDataHandle();
        for (Object parameter : parameters) {
            parameter = unwrapValue(parameter);
            handleValues(parameter, dataHandle);
        }

        // If no non-empty value was seen, the handle yields null, so the result wraps null rather
        // than zero.
        return new ObjectData(dataHandle.getData());
    }

    @Override
    public String name() {
        return "max";
    }

    @Override
    public String label() {
        return "取目标参数的最大值";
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
        return "根据当前单元格所在位置，取目标参数的最大值，如：max(A1[])，表示取所有A1单元格中值最大的那个并返回。";
    }
}
