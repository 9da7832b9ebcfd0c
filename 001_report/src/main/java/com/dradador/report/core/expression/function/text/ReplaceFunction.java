/*
 * Implements the replace text function. It takes exactly three arguments, turns each into text,
 * and replaces every literal occurrence of the second within the first by the third.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class ReplaceFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> params, ExecutionContext cellEvalContext) {
        // Any other argument count throws instead of returning a null result.
        if (params.size() != 3) {
            throw new InfoException("replace 函数运行时参数要有三个.");
        }

        Object obj0 = params.get(0);
        Object obj1 = params.get(1);
        Object obj2 = params.get(2);

        Object p0 = unwrapValue(obj0);
        Object p1 = unwrapValue(obj1);
        Object p2 = unwrapValue(obj2);

        // A null in any position, the replacement included, yields NullData.
        if (p0 == null || p1 == null || p2 == null) {
            return new NullData();
        }

        String o0 = p0.toString();
        String o1 = p1.toString();
        String o2 = p2.toString();

        // String.replace matches literally rather than as a regular expression, so replace("a.b",
        // ".", "-") gives a-b. An empty old text inserts the new text around every character, so
        // "ab" becomes "-a-b-".
        return new ObjectData(o0.replace(o1, o2));
    }

    @Override
    public String name() {
        return "replace";
    }

    @Override
    public String label() {
        return "用新文本替换指定内容中的所有旧文本";
    }

    @Override
    public String parametersCount() {
        return "=3";
    }

    @Override
    public String category() {
        return "文本函数";
    }


    @Override
    public String desc() {
        return "replace函数的作用是用新文本替换指定内容中的所有旧文本，语法：replace(原始文本, 旧文本, 新文本)，是某一个具体文本，旧文本是指原始文本中将被替换掉的文本，新文本是指用来替换旧文本的文本";
    }
}
