/*
 * Tests whether the first argument's text begins with the second's and returns the boolean in an
 * ObjectData.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class StartwithFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> params, ExecutionContext cellEvalContext) {
        if (params.size() != 2) {
            throw new InfoException("startwith 函数运行时参数只能有两个.");
        }

        Object obj0 = params.get(0);
        Object obj1 = params.get(1);

        Object p0 = unwrapValue(obj0);
        Object p1 = unwrapValue(obj1);

        // Unlike the other text functions here, a null argument yields false rather than NullData.
        if (p0 == null || p1 == null) {
            return new ObjectData(false);
        }

        String o0 = p0.toString();
        String o1 = p1.toString();

        // Both values are compared as their toString text, case-sensitively; an empty prefix
        // always matches, so startwith("abc", "") is true.
        return new ObjectData(o0.startsWith(o1));
    }

    @Override
    public String name() {
        return "startwith";
    }

    @Override
    public String label() {
        return "判断字符串是否以某个字符串开头";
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
        return "startwith格式为：startwith(str1,str2)，用来判断str1是否以str2开始";
    }
}
