/*
 * Implements the find expression function, which reports the position of the second argument's
 * text within the first. execute unwraps both arguments, converts them with toString and delegates
 * to String.indexOf. The remaining overrides only describe the function.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class FindFunction extends Function {

    @Override
    public String name() {
        return "find";
    }

    @Override
    public String label() {
        return "判断字符串出现的位置";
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
        return "find格式为：find(str1,str2)，用来判断str2在str1中第一次出现的位置，如果str2不在str1当中，那么返回-1";
    }

    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        if (parameters.size() != 2) {
            throw new InfoException("find 函数运行时参数只能有两个.");
        }

        Object s1 = unwrapValue(parameters.get(0));
        Object s2 = unwrapValue(parameters.get(1));
        // With a null argument the result is the boolean false, not a number.
        if (s1 == null || s2 == null) {
            return new ObjectData(false);
        }

        String str1 = s1.toString();
        String str2 = s2.toString();
        // indexOf counts from zero and gives -1 when the text is absent: find("report", "port") is
        // 2 and find("abc", "x") is -1.
        return new ObjectData(str1.indexOf(str2));

    }

}
