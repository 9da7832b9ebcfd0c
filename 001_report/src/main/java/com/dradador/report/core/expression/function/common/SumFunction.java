/*
 * Adds up the numeric values reached through the call's parameters. Each parameter is unwrapped
 * and fed, with one shared SumDataHandle, to the inherited handleValues, and the accumulated total
 * is returned wrapped in an ObjectData.
 */
package com.dradador.report.core.expression.function.common;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.function.common.handle.SumDataHandle;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.List;

public class SumFunction extends Function {

    @Override
    public ExpressionData<?> execute(List<Object> parameters, CellEvalContext context) {
        if (parameters.size() < 1) {
            throw new InfoException("sum 函数运行时参数至少有一个.");
        }

        // One handle accumulates across all parameters, so sum(A1, B1) is a single combined total.
        SumDataHandle dataHandle = new SumDataHandle();
        for (Object parameter : parameters) {
            parameter = unwrapValue(parameter);
            handleValues(parameter, dataHandle);
        }
        // When every value is empty the total stays 0 rather than null, unlike max and min.
        return new ObjectData(dataHandle.getTotal());
    }

    @Override
    public String name() {
        return "sum";
    }

    @Override
    public String label() {
        return "对目标值进行累加计算并返回";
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
        return "根据当前单元格所在位置，对取到的目标值进行累加计算并返回，如sum(A1)，表示取当前所在位置对应的所有A1单元格的值进行累加并返回。";
    }
}
