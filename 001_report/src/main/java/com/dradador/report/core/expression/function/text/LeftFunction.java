/*
 * Cuts the first N characters from a text for the "left" expression function. execute unwraps both
 * arguments and turns the count into an int through Tools.toBigDecimal. It returns the prefix as
 * ObjectData, or NullData when either argument is missing.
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

public class LeftFunction extends Function {

    @Override
    public String name() {
        return "left";
    }

    @Override
    public String label() {
        return "对内容进行截取";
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
        return "left函数的作用是用来对指定内容进行截取。从左边第一个字符开始截取，截取指定的长度。"
                + "的语法格式为left(text,num_chars)，text代表用来截取的单元格内容，num_chars代表从左开始截取的字符数。";

    }

    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        if (parameters.size() != 2) {
            throw new InfoException("left 函数运行时参数只能有两个.");
        }

        Object s1 = unwrapValue(parameters.get(0));
        Object s2 = unwrapValue(parameters.get(1));
        // A null text or count gives an empty result rather than an exception.
        if (s1 == null || s2 == null) {
            return new NullData();
        }

        // intValue drops any fraction, so a count of 2.9 keeps two characters.
        int to = Tools.toBigDecimal(s2).intValue();

        // Negative counts are clamped to zero and give an empty string; for "abcdef" a count of 3
        // gives "abc".
        String str = s1.toString();
        // 截取长度超过文本长度时返回整个文本
        return new ObjectData(str.substring(0, Math.max(0, Math.min(to, str.length()))));
    }

}
