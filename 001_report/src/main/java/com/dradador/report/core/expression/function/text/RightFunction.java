/*
 * Implements the right text function, which returns the last n characters of the first argument's
 * text, with n taken from the second argument.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.util.List;

public class RightFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> params, ExecutionContext cellEvalContext) {
        if (params.size() != 2) {
            throw new InfoException("right 函数运行时参数只能有两个.");
        }

        Object obj0 = params.get(0);
        Object obj1 = params.get(1);

        Object p0 = unwrapValue(obj0);
        Object p1 = unwrapValue(obj1);


        // Null text or a null count yields NullData instead of an error.
        if (p0 == null || p1 == null) {
            return new NullData();
        }
        String o0 = p0.toString();
        // The count is truncated by intValue and clamped to 0..length: 2.9 acts as 2, a negative
        // count gives an empty string, and 10 on "abc" returns the whole text.
        int start = Math.max(0, Math.min(Tools.toBigDecimal(p1).intValue(), o0.length()));

        // For right("report", 3), endIndex is 6 - 3 = 3 and the result is "ort".
        int endIndex = o0.length() - start;

        return new ObjectData(p0.toString().substring(endIndex, o0.length()));
    }

    @Override
    public String name() {
        return "right";
    }

    @Override
    public String label() {
        return "从字符串右边截取指定的长度字符串";
    }

    @Override
    public String parametersCount() {
        return "=2";
    }

    @Override
    public String category() {
        return "文本函数";
    }

    @Override
    public String desc() {
        return "right函数的作用是从字符串右边截取指定的长度。的语法格式为right(text,num_chars)，text代表用来截取的单元格内容，num_chars代表从右开始截取的字符数。";
    }
}
