/*
 * Implements the expression function rows, which returns the total number of rows in the current
 * report instance after it is computed. It takes no arguments and does not use the current cell,
 * so it can be evaluated anywhere a report instance is present.
 */
package com.dradador.report.core.expression.function.report;

import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class RowsFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        // The result is the size of the report instance's row list at evaluation time. This count
        // is taken after computation, so it may differ from the template's row count.
        int rows = context.getReportInstance().getRows().size();

        return new ObjectData(rows);
    }

    @Override
    public String name() {
        return "rows";
    }

    @Override
    public String label() {
        return "返回当前报表在计算后后的总行数";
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
        return "语法：rows()，无参数，返回当前报表在计算后后的总行数.";
    }
}
