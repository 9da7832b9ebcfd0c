/*
 * Expands a cell to the right. After applyAggregate and bindFirstValue have had their turn,
 * existing replenish cells are filled through RightReplenisher, and each remaining value produces
 * a new cell through RealCellDuplicator. When the cell has a column iterate suite and the page
 * setting gives a column count, values overflow into cells of a new down-expanded column block
 * from DownColumnExpander. While binding, context.getCell is switched to the target cell and
 * restored to the template cell afterwards, and new cells can be chained with linkCells.
 */
package com.dradador.report.core.runtime.build.expand.right;

import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.definition.page.PageColumn;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ListData;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.iterate.DownIterateSuite;
import com.dradador.report.core.model.cell.iterate.RightIterateSuite;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.CellValueBuilder;
import com.dradador.report.core.runtime.build.content.CollectionPair;
import com.dradador.report.core.runtime.build.expand.ExpandBuilder;
import com.dradador.report.core.runtime.build.expand.ExpandResult;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.ConditionalAggregator;
import com.dradador.report.core.runtime.build.expand.down.column.DownColumnContext;
import com.dradador.report.core.runtime.build.expand.down.column.DownColumnExpander;
import com.dradador.report.core.runtime.build.expand.right.duplicator.RealCellDuplicator;

import java.util.ArrayList;
import java.util.List;

public class RightExpander extends ExpandBuilder {

    public static RightExpander INSTANCE = new RightExpander();

    private RightExpander() {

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
            // An empty list goes to applyEmptyValue instead of the expansion in applyValue.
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

        // When applyAggregate handles the data, no cells are expanded.
        if (applyAggregate(aggregator, context, data)) {
            return;
        }

        List<?> list;

        Object[] row = null;
        if (data instanceof List) {
            list = (List<?>) data;
        } else {
            // A collection pair is reduced to its intersection before iteration.
            list = ((CollectionPair) data).getIntersection(context);
        }

        // dex is a 1-based position counter handed to bindCellValue: the template cell is position
        // 1, it grows by the count of replenished cells, and it is incremented before each value
        // is bound.
        int dex = 1;

        cell.setProcessed(true);

        int index = bindFirstValue(aggregator, list, context);
        // Nothing remains when bindFirstValue has used up the whole list.
        if (list.size() == index) {
            return;
        }

        RealCell prevCell = null;

        boolean needLink = cell.getProperty().isNeedLink();

        Column column = ((RightIterateSuite) cell.getIterateSuite()).getFirstIterateColumn();

        // After replenishing, iteration resumes one past the index the replenisher stopped at,
        // continues from its column, and links from its last cell.
        ExpandResult result = RightReplenisher.instance.replenish(index, list, context, aggregator);
        if (result != null) {
            column = result.getColumn();

            index = result.getIndex() + 1;

            dex = dex + result.getCount();

            if (needLink) {
                prevCell = result.getLastCell();
            }
        }

        Object value = null;

        Integer columnNumber = null;

        ReportInstance instance = context.getReportInstance();

        DownColumnContext justColumnContext = null;

        DownIterateSuite underIterateSuite = (DownIterateSuite) cell.getColumnIterateSuite();

        if (underIterateSuite != null) {
            PageColumn pageColumn = instance.getPageSetting().getColumn();
            // A count of zero or less leaves columnNumber null, so values never overflow into a
            // column block.
            if (pageColumn != null && pageColumn.getNumber() > 0) {
                columnNumber = pageColumn.getNumber();
            }

            justColumnContext = new DownColumnContext(cell, underIterateSuite, context);
        }

        List<RealCell> underCellList = null;
        RealCell underCell = null;

        RealCellDuplicator duplicator = RealCellDuplicator.INSTANCE;


        RightColumnCell duplicatorContext = new RightColumnCell(cell, column, context);

        for (int i = index; i < list.size(); i++) {
            value = list.get(i);

            row = aggregator.accumulate(value, context);
            if (row == null) {
                continue;
            }

            // A new block is opened only when no block cells remain. Example with a count of 3 and
            // nothing replenished: dex is 1 and then 2 for the first two values, which go into new
            // cells with positions 2 and 3; for the third value dex is 3, 3 % 3 == 0, so it goes
            // into the first cell of a new block at position 4.
            if (underCell == null) {
                if (columnNumber != null) {
                    if (dex % columnNumber == 0) {
                        underCellList = nextColumnCells(justColumnContext, instance);
                        underCell = underCellList.get(0);
                    }
                }
            }

            dex += 1;

            if (underCell != null) {
                context.setCell(underCell);
                CellValueBuilder.bindCellValue(context, row, value, dex);
                context.setCell(cell);

                // The used block cell is removed from the front; once the list is empty, underCell
                // is null and the next check may open another block.
                underCellList.remove(0);

                if (underCellList.size() > 0) {
                    underCell = underCellList.get(0);
                } else {
                    underCell = null;
                }

                continue;
            }

            // Each new cell gets a fresh iterate index from the report instance, and the same
            // context object is reused for every duplication.
            duplicatorContext.setIterateIndex(instance.nextIterateIndex());

            RealCell newCell = duplicator.expandRealCell(duplicatorContext);
            newCell.setProcessed(true);

            if (needLink) {
                if (prevCell == null) {
                    CellValueBuilder.linkCells(cell, newCell);
                } else {
                    CellValueBuilder.linkCells(prevCell, newCell);
                }
                prevCell = newCell;
            }

            context.setCell(newCell);
            CellValueBuilder.bindCellValue(context, row, value, dex);
            context.setCell(cell);
        }

        // Whatever remains in underCellList is the block cells that received no value.
        if (underCellList == null || underCellList.size() == 0) {
            return;
        }

        // For a conditional aggregator, the unused block cells have their value cleared and all
        // share one empty list as binding data.
        if (aggregator instanceof ConditionalAggregator) {
            List<Object> columnValuesData = new ArrayList<>();
            for (RealCell columnCell : underCellList) {
                columnCell.setValue(null);
                columnCell.setBindingData(columnValuesData);
            }
        }
    }

    /**
     * Takes a fresh iterate index and expands a new column block, whose returned list the caller
     * consumes from the front.
     */
    private List<RealCell> nextColumnCells(DownColumnContext justColumnContext, ReportInstance instance) {
        justColumnContext.setIterateIndex(instance.nextIterateIndex());

        return DownColumnExpander.instance.expandColumn(justColumnContext);
    }

    @Override
    public ExpandType expandType() {
        return ExpandType.right;
    }
}
