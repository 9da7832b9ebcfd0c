/*
 * Implements the len expression function. execute unwraps its single argument and returns the
 * character count of its toString form, so numbers are measured by their printed characters.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class LengthFunction extends Function {

    @Override
    public String name() {
        return "len";
    }

    @Override
    public String label() {
        return "返回字符长度";
    }

    @Override
    public String parametersCount() {
        return "=1";
    }

    @Override
    public String category() {
        return "文本函数";
    }

    @Override
    public String desc() {
        return "判断给定参数字符形式长度，如：len(\"superman\")，返回值为8；len(231)，返回值为3";
    }

    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        if (parameters.size() != 1) {
            throw new InfoException("len 函数运行时参数只能有一个.");
        }

        Object s1 = unwrapValue(parameters.get(0));
        // A null argument gives NullData rather than zero, so a missing value and an empty string
        // differ: len("") is 0.
        if (s1 == null) {
            return new NullData();
        }

        // String.length counts UTF-16 code units, so a character outside the Basic Multilingual
        // Plane counts as two.
        int len = s1.toString().length();

        return new ObjectData(len);
    }

}
