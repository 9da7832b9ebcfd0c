/*
 * Implements the expression function pages, which returns the total number of pages after the
 * report is paginated. It takes the value from the context cache under "pages" and does not count
 * anything itself.
 */
package com.dradador.report.core.expression.function.report;

import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class PagesFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        // Like page(), this reads a value that an earlier pagination step must have stored, here
        // an Integer under the cache key "pages", and unboxes it to int.
        int pages = (Integer) context.getCacheValue("pages");
        return new ObjectData(pages);
    }

    @Override
    public String name() {
        return "pages";
    }

    @Override
    public String label() {
        return "返回当前报表分页后的总页数";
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
        return "语法：pages()，该函数没有参数，返回当前报表分页后的总页数。";
    }
}
