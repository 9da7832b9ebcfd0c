/*
 * Extracts a substring for the "mid" expression function, using a zero-based start index and an
 * optional length. execute unwraps the text and the start, and returns NullData if either is null.
 * It reads a length only when exactly three arguments are passed. Without a length, or when the
 * length unwraps to null, it returns the rest of the text from the start.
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

public class MidFunction extends Function {

    @Override
    public String name() {
        return "mid";
    }

    @Override
    public String label() {
        return "从指定字符串中指定位置提取指定个数字符";
    }

    @Override
    public String parametersCount() {
        return ">=2";
    }

    @Override
    public String category() {
        return "文本函数";
    }

    @Override
    public String desc() {
        return "mid函数的作用是从指定字符串中指定位置提取指定个数字符，语法：mid(text,start_num,num_chars),"
                + "text表示指定的字符串，start_num表示指定位置，num_chars表示指定个数";
    }

    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        if (parameters.size() < 2) {
            throw new InfoException("mid 函数运行时参数至少要有两个.");
        }

        Object s1 = unwrapValue(parameters.get(0));
        Object s2 = unwrapValue(parameters.get(1));

        if (s1 == null || s2 == null) {
            return new NullData();
        }

        String str = s1.toString();
        Object s3 = null;
        if (parameters.size() == 3) {
            s3 = unwrapValue(parameters.get(2));
        }

        if (s3 == null) {
            // The start is a zero-based index, so mid("abcdef", 2) gives "cdef".
            int from = Tools.toBigDecimal(s2).intValue();
            return new ObjectData(str.substring(from, str.length()));
        }

        int from = Tools.toBigDecimal(s2).intValue();
        int to = Tools.toBigDecimal(s3).intValue();
        // The end is the start plus the length, capped at the text length: mid("abcdef", 2, 3)
        // gives "cde" and mid("abcdef", 2, 10) gives "cdef".
        return new ObjectData(str.substring(from, Math.min(from + to, str.length())));
    }

}
