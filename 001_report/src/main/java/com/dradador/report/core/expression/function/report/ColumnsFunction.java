/*
 * Implements the expression function cols, which returns how many columns the current report
 * instance has. It counts the report instance's column list. Because it does not use a current
 * cell, it does not need the null-cell check that col has.
 */
package com.dradador.report.core.expression.function.report;

import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class ColumnsFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        // The result is the size of the report instance's column list at the time of evaluation. A
        // report with columns A to E gives 5.
        int cols = context.getReportInstance().getColumns().size();

        return new ObjectData(cols);
    }

    @Override
    public String name() {
        return "cols";
    }

    @Override
    public String label() {
        return "取当前报表中一共有多少列";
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
        return "语法：cols()，无参数，取当前报表中一共有多少列，返回具体列数，该函数无参数。";
    }

}
