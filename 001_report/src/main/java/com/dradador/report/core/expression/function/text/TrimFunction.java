/*
 * Strips leading and trailing whitespace from the argument's text form, returning NullData for
 * null.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class TrimFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> params, ExecutionContext cellEvalContext) {
        if (params.size() != 1) {
            throw new InfoException("trim 函数运行时参数只能有一个.");
        }

        Object obj0 = params.get(0);

        Object p0 = unwrapValue(obj0);

        if (p0 != null) {
            // String.trim removes only characters up to U+0020 at both ends, so inner spaces of
            // any length stay and a full-width space U+3000 is kept; numbers are trimmed through
            // toString.
            return new ObjectData(p0.toString().trim());
        }
        return new NullData();
    }

    @Override
    public String name() {
        return "trim";
    }

    @Override
    public String label() {
        return "清除文本中的前后空格";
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
        return "trim函数的作用为清除文本中的前后空格（单词之间的单个空格除外）";
    }
}
