/*
 * Returns a new Date holding the current instant each time it is evaluated; it declares zero
 * parameters and suggests formatDate to turn the result into text.
 */
package com.dradador.report.core.expression.function.date;

import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.Date;
import java.util.List;

public class NowFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext context) {
        // Arguments are not checked here; any passed in are ignored, and the "=0" count is only
        // declared by parametersCount.
        return new ObjectData(new Date());
    }

    @Override
    public String name() {
        return "now";
    }

    @Override
    public String label() {
        return "返回日期对象";
    }

    @Override
    public String category() {
        return "日期和时间函数";
    }

    @Override
    public String parametersCount() {
        return "=0";
    }

    @Override
    public String desc() {
        return "直接new一个java.util.Date类型对象返回，使用时可结合formatDate函数对返回的日期进行格式化";
    }
}
