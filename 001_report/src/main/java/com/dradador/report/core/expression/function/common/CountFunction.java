/*
 * Counts the objects in the call's parameters without looking at their values. Each parameter is
 * unwrapped; a collection adds its size and any other non-null value adds one.
 */
package com.dradador.report.core.expression.function.common;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.Collection;
import java.util.List;

public class CountFunction extends Function {

    @Override
    public ExpressionData<?> execute(List<Object> parameters, CellEvalContext context) {
        // An empty argument list is rejected rather than counted as zero, matching the ">=1" arity
        // below.
        if (parameters.size() < 1) {
            throw new InfoException("count 函数运行时参数至少有一个.");
        }

        int result = 0;
        for (Object parameter : parameters) {
            parameter = unwrapValue(parameter);
            // A parameter that unwraps to null adds nothing.
            if (parameter == null) {
                continue;
            }

            // Elements are not inspected, so null entries in a collection are still counted and an
            // empty collection adds 0; for example a 3-element list, "x" and null give 4.
            if (parameter instanceof Collection<?>) {
                result += ((Collection<?>) parameter).size();
            } else {
                result += 1;
            }
        }
        return new ObjectData(result);
    }

    @Override
    public String name() {
        return "count";
    }

    @Override
    public String label() {
        return "求指定参数的对象个数";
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
        return "取指定参数的对象个数，如：count(A1[])，表示取报表中所有名为A1单元格的数量。";
    }
}
