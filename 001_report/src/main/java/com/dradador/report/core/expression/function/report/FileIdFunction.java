/*
 * Implements the expression function fileId, which takes no arguments and returns the ID of the
 * current report instance. According to its help text, this is the template's database ID, a long
 * value.
 */
package com.dradador.report.core.expression.function.report;

import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class FileIdFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        // The ID from the report instance is wrapped in ObjectData as it is, with no check or
        // conversion.
        return new ObjectData(context.getReportInstance().getId());
    }

    @Override
    public String name() {
        return "fileId";
    }

    @Override
    public String label() {
        return "返回当前报表模版ID";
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
        return "语法：fileId()，该函数没有参数，用于返回当前报表模版的存储于数据库中的ID值，这是一个long类型的数字值。";
    }
}
