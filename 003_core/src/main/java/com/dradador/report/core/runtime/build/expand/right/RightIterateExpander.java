/*
 * Expands a cell rightward over list or intersection data, placing one aggregated item per column.
 * After the first cell is filled, items go into existing replenish cells and then into cells
 * duplicated to the right. When page column splitting is active, some items go into sets of cells
 * duplicated downward instead. Copies can be linked into a chain, and the context's current cell
 * is switched to each target for filling and then restored.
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
import com.dradador.report.core.runtime.build.CellValueUpdater;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.IntersectionResult;
import com.dradador.report.core.runtime.build.expand.Expander;
import com.dradador.report.core.runtime.build.expand.ReplenishResult;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.ConditionAggregator;
import com.dradador.report.core.runtime.build.expand.down.column.ColumnDuplicator;
import com.dradador.report.core.runtime.build.expand.down.column.ColumnIterateExpander;
import com.dradador.report.core.runtime.build.expand.right.duplicator.RightDuplicator;

import java.util.ArrayList;
import java.util.List;

public class RightIterateExpander extends Expander {
    public static RightIterateExpander INSTANCE = new RightIterateExpander();

    private RightIterateExpander() {
    }

    @Override
    public void expand(Object obj, ExecutionContext context) {
        RealCell cell = context.getCell();

        cell.setProcessed(true);

        if (obj instanceof ListData) { // 专用数组对象
            obj = ((ListData) obj).getData();
        } else if (obj instanceof ExpressionData) { // 表达式数组
            expandCollection(context, (ExpressionData<?>) obj);
            return;
        }

        if (obj instanceof List<?>) { // 多行数据
            List<?> list = (List<?>) obj;

            if (list.size() == 0) { // 无
                expandEmpty(cell, context);
            } else {
                expandCollection(context, list);
            }
        } else if (obj instanceof IntersectionResult) { // 交集数据源
            expandCollection(context, obj);
        } else { // 单个的非数组数据
            expandSingle(context, obj);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void expandCollection(ExecutionContext context, Object obj) {
        RealCell cell = context.getCell();
        Aggregator aggregator = cell.getProperty().getAggregator();

        // When tryAggregate reports true, the aggregator has consumed the data and nothing is
        // duplicated.
        if (tryAggregate(aggregator, context, obj)) {
            return;
        }

        RealCell first = null;
        RealCell last = null;
        RealCell rowFirst = null;
        List<RealCell> extendCells = null;
        List<?> result = null;

        if (obj instanceof List<?>) {
            result = (List<?>) obj;
        } else {
            IntersectionResult intersectionResult = (IntersectionResult) obj;
            result = intersectionResult.getResult(context);
        }

        // i counts the items placed, starting at 1 for the original cell; it decides when column
        // splitting starts and is the index used when filling.
        int i = 1;
        cell.setProcessed(true);
        // fillFirstCell gives the index of the next item to place; when that equals the list size,
        // nothing is left.
        int j = fillFirstCell(aggregator, result, context);

        if (result.size() == j) {
            return;
        }

        Object data = null;
        Integer columnRepeat = null;
        boolean needLink = cell.getProperty().isNeedLink();

        Column column = ((RightIterateSuite) cell.getIterateSuite()).getFirstIterateColumn();
        // Replenish cells are filled before any duplication. On success, the column, the next item
        // index (one past the last used), the placed count and the chain link all continue from
        // where replenishing stopped.
        ReplenishResult replen = RightReplenishExpander.INSTANCE.replenish(j, result, context, aggregator);

        if (replen != null) {
            column = replen.getColumn();
            j = replen.getIndex() + 1;
            i += replen.getCount();

            if (needLink) {
                rowFirst = replen.getLastCell();
            }
        }

        Object[] datas = null;
        ReportInstance report = context.getReport();
        ColumnIterateExpander columnRepeatExpander = null;
        DownIterateSuite down = (DownIterateSuite) cell.getColumnIterateSuite();

        // Column splitting applies only when the cell has a column iterate suite and the page
        // column setting gives a positive number; otherwise columnRepeat stays null.
        if (down != null) {
            PageColumn pc = report.getPageSetting().getColumn();
            if (pc != null && pc.getNumber() > 0) {
                columnRepeat = pc.getNumber();
            }

            columnRepeatExpander = new ColumnIterateExpander(cell, down, context);
        }

        RightDuplicator duplicator = RightDuplicator.INSTANCE;
        RightColumnExpander columnExpander = new RightColumnExpander(cell, column, context);
        for (; j < result.size(); j++) { // 执行阶段
            data = result.get(j);
            // Items whose aggregate result is null are skipped and do not advance i.
            datas = aggregator.aggregate(data, context);

            if (datas != null) { // 存在有效数据
                // Example with columnRepeat 3 and no replenishing: the first two valid items see i
                // as 1 and 2 and are duplicated rightward. At the third, i is 3, so a set of
                // column cells is created, and that item and the following ones fill it. Once the
                // set runs out, items go right again until i is next a multiple of 3.
                if (first == null && columnRepeat != null) { // 启用分栏
                    if (i % columnRepeat == 0) { // 到第一个重复格
                        extendCells = createColumnCells(columnRepeatExpander, report);
                        first = extendCells.get(0);
                    }
                }

                // Incremented before filling, so without replenishing the first item placed here
                // gets index 2.
                i += 1;

                if (first != null) { // 有指定单元格
                    // Filling goes through the context, so it is pointed at the target cell for
                    // the call and back at the source cell afterwards.
                    context.resetCell(first);
                    CellValueUpdater.fillAggregateValue(context, datas, data, i);
                    context.resetCell(cell);

                    extendCells.remove(0);
                    if (extendCells.size() > 0) {
                        first = extendCells.get(0);
                    } else {
                        first = null;
                    }
                } else {
                    columnExpander.setIterateIndex(report.nextIterateIndex());
                    last = duplicator.duplicate(columnExpander);
                    last.setProcessed(true);

                    // With linking on, copies form a chain: the first links from the source cell
                    // or the last replenish cell, and each later one links from the previous copy.
                    if (needLink) {
                        if (rowFirst == null) {
                            CellValueUpdater.linkCells(cell, last);
                        } else {
                            CellValueUpdater.linkCells(rowFirst, last);
                        }

                        rowFirst = last;
                    }

                    context.resetCell(last);
                    CellValueUpdater.fillAggregateValue(context, datas, data, i);
                    context.resetCell(cell);
                }
            }
        }

        if (extendCells == null || extendCells.size() == 0) {
            return;
        }

        // For a condition aggregator, column cells left unused when the items ran out are emptied
        // and bound to an empty list.
        if (aggregator instanceof ConditionAggregator) {
            List dummy = new ArrayList();

            for (RealCell c : extendCells) {
                c.setValue(null);
                c.setBindingData(dummy);
            }
        }
    }

    /**
     * Each column set gets a new iterate index from the report before ColumnDuplicator creates it.
     */
    private List<RealCell> createColumnCells(ColumnIterateExpander expander, ReportInstance ri) {
        expander.setIterateIndex(ri.nextIterateIndex());
        return ColumnDuplicator.INSTANCE.duplicate(expander);
    }

    @Override
    public ExpandType getExpandType() {
        return ExpandType.right;
    }
}
