/*
 * Formats a number as text for the expression function formatNumber, which takes a value and a
 * pattern. The value is unwrapped and a null value gives NullData. Otherwise the unwrapped
 * pattern's string form and the value go to Tools.formatNumber, and the resulting String is
 * returned in ObjectData.
 */
package com.dradador.report.core.expression.function.math;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.util.List;

public class FormatNumberFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> values, ExecutionContext context) {
        // Exactly two arguments are required; any other count throws InfoException.
        if (values.size() != 2) {
            throw new InfoException("formatNumber函数运行时参数只能有两个.");
        }

        Object value = unwrapValue(values.get(0));
        // The null test here runs after unwrapping, so a wrapper that holds null also yields
        // NullData.
        if (value == null) {
            return new NullData();
        }
        Object format = unwrapValue(values.get(1));
        // The result is a String, not a number, so later arithmetic on it sees text, for example
        // the output of a pattern such as '##.##%'.
        String result = Tools.formatNumber(value, format.toString());
        return new ObjectData(result);
    }

    @Override
    public String name() {
        return "formatNumber";
    }

    @Override
    public String label() {
        return "格式化数字";
    }

    @Override
    public String parametersCount() {
        return "=2";
    }

    @Override
    public String category() {
        return "数学函数";
    }

    @Override
    public String desc() {
        return "格式化数字的函数，它需要两参数，第一个参数为具体要格式化的对象，第二个参数为格式化时采用的模式；<br>如：formatNumber(B1,'##.##%')，表示对B1单元格进行数字格式化，B1单元格值必须是一个数字类型。";
    }
}
