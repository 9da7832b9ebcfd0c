/*
 * Implements the expression function page, which returns the page number where the expression
 * appears. It does not compute the number itself; it reads an Integer that something else has
 * stored in the context cache under "page". According to its help text, numbering starts at 1.
 */
package com.dradador.report.core.expression.function.report;

import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class PageFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        // This depends on pagination having stored an Integer under the key "page" before the
        // expression is evaluated. The cast and unboxing to int need that Integer to be there.
        int page = (Integer) context.getCacheValue("page");
        return new ObjectData(page);
    }

    @Override
    public String name() {
        return "page";
    }

    @Override
    public String label() {
        return "返回当前表达式所在页的页号";
    }

    @Override
    public String parametersCount() {
        return "=0";
    }

    @Override
    public String category() {
        return "报表函数";
    }

    @Override
    public String desc() {
        return "语法：page()，该函数没有参数，用于返回当前表达式所在页的页号，页号从1开始。";
    }
}
