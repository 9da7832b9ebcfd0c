package com.dradador.report.core.runtime.build.expand.down;

import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.definition.page.PageColumn;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ListData;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.iterate.DownIterateSuite;
import com.dradador.report.core.model.cell.iterate.RightIterateSuite;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.CellValueBuilder;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.CollectionPair;
import com.dradador.report.core.runtime.build.expand.ExpandBuilder;
import com.dradador.report.core.runtime.build.expand.ExpandResult;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.ConditionalAggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.GroupingAggregator;
import com.dradador.report.core.runtime.build.expand.down.duplicator.DownDuplicator;
import com.dradador.report.core.runtime.build.expand.right.column.ColumnExpandContext;
import com.dradador.report.core.runtime.build.expand.right.column.ColumnExpander;

import java.util.ArrayList;
import java.util.List;

/**
 * 向下扩展：每条数据复制出新的行
 */
public class DownExpander extends ExpandBuilder {

    public static DownExpander instance = new DownExpander();

    private DownExpander() {
    }

    @Override
    public void expand(Object data, ExecutionContext context) {
        RealCell cell = context.getCell();
        cell.setProcessed(true);

        if (data instanceof ListData) {
            data = ((ListData) data).getData();
        } else if (data instanceof ExpressionData) {
            applyValue(context, (ExpressionData<?>) data);
            return;
        }

        if (data instanceof List) {
            List<?> list = (List<?>) data;
            if (list.size() == 0) {
                applyEmptyValue(cell, context);
            } else {
                applyValue(context, list);
            }
        } else if (data instanceof CollectionPair) {
            applyValue(context, data);
        } else {
            applySingleValue(context, data);
        }
    }

    @Override
    protected void applyValue(ExecutionContext context, Object data) {
        RealCell cell = context.getCell();
        Aggregator aggregator = cell.getProperty().getAggregator();
        if (aggregator instanceof GroupingAggregator) {
            aggregator = ((GroupingAggregator) aggregator).getAggregator();
        }

        if (applyAggregate(aggregator, context, data)) {
            return;
        }

        List<?> list;
        if (data instanceof List) {
            list = (List<?>) data;
        } else {
            list = ((CollectionPair) data).getIntersection(context);
        }

        int expandIndex = 1;
        cell.setProcessed(true);

        int index = bindFirstValue(aggregator, list, context);
        if (list.size() == index) {
            return;
        }

        RealCell prevCell = null;
        boolean needLink = cell.getProperty().isNeedLink();

        Row row = lastIterateRow((DownIterateSuite) cell.getIterateSuite());

        ExpandResult result = DownReplenisher.instance.replenish(index, list, context, aggregator);
        context.setCell(cell);
        if (result != null) {
            row = lastRowOfBlock(result.getRow(), (DownIterateSuite) cell.getIterateSuite());
            index = result.getIndex() + 1;
            expandIndex = expandIndex + result.getCount();
            if (needLink) {
                prevCell = result.getLastCell();
            }
        }

        ReportInstance instance = context.getReportInstance();

        Integer columnNumber = null;
        ColumnExpandContext columnContext = null;
        RightIterateSuite besideIterateSuite = (RightIterateSuite) cell.getColumnIterateSuite();
        if (besideIterateSuite != null) {
            PageColumn pageColumn = instance.getPageSetting().getColumn();
            if (pageColumn != null && pageColumn.getNumber() > 0) {
                columnNumber = pageColumn.getNumber();
            }
            columnContext = new ColumnExpandContext(cell, besideIterateSuite, context);
        }

        List<RealCell> besideCellList = null;
        RealCell besideCell = null;

        DownExpandContext expandContext = new DownExpandContext(cell, row, context);

        for (int i = index; i < list.size(); i++) {
            Object value = list.get(i);

            Object[] values = aggregator.accumulate(value, context);
            if (values == null) {
                continue;
            }

            if (besideCell == null && columnNumber != null && expandIndex % columnNumber == 0) {
                besideCellList = nextColumnCells(columnContext, instance);
                besideCell = besideCellList.get(0);
            }

            expandIndex += 1;

            if (besideCell != null) {
                context.setCell(besideCell);
                CellValueBuilder.bindCellValue(context, values, value, expandIndex);
                context.setCell(cell);

                besideCellList.remove(0);
                besideCell = besideCellList.size() > 0 ? besideCellList.get(0) : null;
                continue;
            }

            expandContext.setIterateIndex(instance.nextIterateIndex());
            RealCell newCell = DownDuplicator.instance.duplicate(expandContext);
            newCell.setProcessed(true);

            if (needLink) {
                CellValueBuilder.linkCells(prevCell == null ? cell : prevCell, newCell);
                prevCell = newCell;
            }

            context.setCell(newCell);
            CellValueBuilder.bindCellValue(context, values, value, expandIndex);
            context.setCell(cell);
        }

        if (besideCellList == null || besideCellList.size() == 0) {
            return;
        }

        if (aggregator instanceof ConditionalAggregator) {
            List<Object> empty = new ArrayList<>();
            for (RealCell besideCellLeft : besideCellList) {
                besideCellLeft.setValue(null);
                besideCellLeft.setBindingData(empty);
            }
        }
    }

    private List<RealCell> nextColumnCells(ColumnExpandContext columnContext, ReportInstance instance) {
        columnContext.setIterateIndex(instance.nextIterateIndex());
        return ColumnExpander.INSTANCE.expandColumns(columnContext);
    }

    private Row lastIterateRow(DownIterateSuite suite) {
        Row[] rows = suite.getIterateRows();
        if (rows == null) {
            return suite.getSingleIterateRow();
        }
        return rows[rows.length - 1];
    }

    /**
     * 补位单元格所在的复制行块的最后一行
     */
    private Row lastRowOfBlock(Row row, DownIterateSuite suite) {
        Row[] rows = suite.getIterateRows();
        if (rows == null) {
            return row;
        }
        Row last = row;
        for (int i = 1; i < rows.length && last.next() != null; i++) {
            last = last.next();
        }
        return last;
    }

    @Override
    public ExpandType expandType() {
        return ExpandType.down;
    }
}
