/*
 * Implements the expression function row, which returns the row number of the cell being
 * evaluated. It reads the number from the cell's row in the ExecutionContext. It returns NullData
 * when there is no current cell, which the help text says is the case in headers and footers.
 */
package com.dradador.report.core.expression.function.report;

import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class RowFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        // This check comes before getRow, so there is no null dereference when no cell exists.
        if (context.getCell() == null) return new NullData();
        // The help text says row numbers start at 1, so a cell in the third row gives 3.
        int row = context.getCell().getRow().getRowNumber();

        return new ObjectData(row);
    }

    @Override
    public String name() {
        return "row";
    }

    @Override
    public String label() {
        return "取当前单元格所在行的行号";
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
        return "语法：row()，没有参数，取当前单元格所在行的行号，行号从1开始。row函数只能用在与单元格相关的地方，不能用在页眉/页脚之类不存在当前单元格的表达式中。";
    }
}
