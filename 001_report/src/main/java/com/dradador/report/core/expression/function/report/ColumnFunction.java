/*
 * Implements the expression function col, which returns the column number of the cell being
 * evaluated. It reads the number from the cell's column in the ExecutionContext. It returns
 * NullData when there is no current cell, which the help text says is the case in headers and
 * footers.
 */
package com.dradador.report.core.expression.function.report;

import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class ColumnFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        // Without a cell there is no column to read, and this check stops getColumn from being
        // called on null.
        if (context.getCell() == null) {
            return new NullData();
        }

        // The help text says column numbers start at 1, so the first column gives 1.
        int col = context.getCell().getColumn().getColumnNumber();

        return new ObjectData(col);
    }

    @Override
    public String name() {
        // The name used in expressions is col, not the class name.
        return "col";
    }

    @Override
    public String label() {
        return "求当前单元格所在列的列号";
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
        return "语法：col()，无参数，求当前单元格所在列的列号，列号从1开始。col函数只能用在与单元格相关的地方，不能用在页眉/页脚之类不存在当前单元格的表达式中。";
    }
}
