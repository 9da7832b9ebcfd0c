/*
 * Resolves a reference to the cells named cellName while a report is evaluated, returning no data,
 * a single cell or a list of cells. Two chains of coordinate expressions, left and top, each
 * narrow from a starting cell; the result comes from one chain alone, from the intersection of
 * both, or from every cell of that name, and an optional condition group filters it. execute hands
 * the context to evaluate, which works through resolveCell, intersect and filterCells; these ask
 * the report instance to process target cells, either by name or one matched cell at a time. The
 * setters supply the conditions and chains before evaluation, and a null value for any of them
 * means that part adds no constraint.
 */
package com.dradador.report.core.expression.model.coordinate;

import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.coordinate.condition.CoordinateConditionGroup;
import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.cell.ListCellData;
import com.dradador.report.core.expression.model.data.cell.NullCellData;
import com.dradador.report.core.expression.model.data.cell.SingleCellData;
import com.dradador.report.core.model.cell.CellClue;
import com.dradador.report.core.model.cell.CellProperty;
import com.dradador.report.core.model.cell.CellsPool;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class CellCoordinateExpression extends ComplexExpression {

    /**
     * Target cell name, compared with contentEquals against the names of cells and ancestors.
     */
    private String cellName;
    /**
     * Optional filter; while it is null, matchesConditions accepts every cell.
     */
    private CoordinateConditionGroup conditions;
    /**
     * Expressions run in list order, each receiving the previous one's result; a null list leaves
     * that side's data null.
     */
    private List<CoordinateExpression> leftExpressions;
    private List<CoordinateExpression> topExpressions;

    public CellCoordinateExpression(String cellName, String script) {
        super(script);
        this.cellName = cellName;
    }

    /**
     * The context must be a CellEvalContext, otherwise the cast throws ClassCastException.
     */
    protected Object execute(ExpressionContext context) {
        return evaluate((CellEvalContext) context);
    }

    // 分别计算左坐标和上坐标，两者都有时取其交集，再按条件过滤。
    protected ExpressionData<?> evaluate(CellEvalContext context) {

        CellData<?> leftCellData = null;
        // The loop folds the chain: with expressions A then B the result is B.execute(context,
        // A.execute(context, null)).
        if (leftExpressions != null) {
            for (CoordinateExpression exp : leftExpressions) {
                leftCellData = exp.execute(context, leftCellData);
            }
        }

        CellData<?> topCellData = null;
        if (topExpressions != null) {
            for (CoordinateExpression exp : topExpressions) {
                topCellData = exp.execute(context, topCellData);
            }
        }

        // When only one side produced data, that data is resolved directly; resolveCell handles
        // only single-cell data and returns null for anything else.
        if (leftCellData != null && topCellData == null) {
            return resolveCell(context, leftCellData);
        } else if (leftCellData == null && topCellData != null) {
            return resolveCell(context, topCellData);
        }

        // With no coordinates at all, every cell of this name in the report instance is a
        // candidate for filtering.
        if (leftCellData == null && topCellData == null) {

            // 简单一次取出所有的单元格吧。
            Set<RealCell> cells = context.getReportInstance().getCells(cellName);
            return filterCells(context, cells);
        } else {
            // With both sides present, a single intersected cell is checked against the conditions
            // again, and a list goes through filterCells, which also processes each surviving
            // cell.
            ExpressionData<?> result = intersect(context, leftCellData, topCellData);
            if (result instanceof SingleCellData) {
                SingleCellData data = (SingleCellData) result;
                if (!this.matchesConditions(context, data.getData())) {
                    return new NullData();
                }
                return data;
            } else if (result instanceof ListCellData) {
                ListCellData data = (ListCellData) result;
                Collection<RealCell> set = data.getData();
                return filterCells(context, set);
            } else {
                return result;
            }
        }
    }

    /**
     * Intersects the left and top data. Only the case where both inputs are SingleCellData is
     * computed; any other mix falls through to NullData at the end.
     */
    private ExpressionData<?> intersect(CellEvalContext context, CellData<?> leftCellData, CellData<?> topCellData) {

        // 根据左上部，对得到的数据进行交错计算。
        if (leftCellData instanceof NullCellData || topCellData instanceof NullCellData) {
            return new NullData();
        }

        if (leftCellData instanceof SingleCellData && topCellData instanceof SingleCellData) {

            // Each side is resolved on its own into the target cell or cells before the two
            // results are compared.
            ExpressionData<?> leftResult = resolveCell(context, leftCellData);
            ExpressionData<?> topResult = resolveCell(context, topCellData);

            if (leftResult == null || topResult == null) {
                return new NullData();
            }
            if (leftResult instanceof NullData || topResult instanceof NullData) {
                return new NullData();
            }

            if (leftResult instanceof SingleCellData) {
                SingleCellData leftData = (SingleCellData) leftResult;
                if (topResult instanceof SingleCellData) {
                    SingleCellData topData = (SingleCellData) topResult;
                    // Cells are compared by identity, so two results match only when they are the
                    // same RealCell object.
                    if (leftData.getData() == topData.getData()) {
                        // 相等就判断
                        if (this.matchesConditions(context, leftData.getData())) {
                            return leftData;
                        }
                    }
                    // 不相等就返回空
                    return new NullData();
                } else {
                    // top是个集合
                    Set<RealCell> set = (Set<RealCell>) ((ListCellData) topResult).getData();
                    // The single left cell survives only if the top set contains it and it passes
                    // the conditions.
                    if (set.contains(leftData.getData())) {
                        // 是其子集
                        // 判断是否满足条件。
                        if (this.matchesConditions(context, leftData.getData())) {
                            return leftData;
                        }
                    }
                    // 返回空。
                    return new NullData();
                }

            }

            // left是个集合
            Set<RealCell> leftSet = (Set<RealCell>) ((ListCellData) leftResult).getData();
            if (topResult instanceof SingleCellData) {
                SingleCellData topData = (SingleCellData) topResult;
                if (leftSet.contains(topData.getData())) {

                    // 是其子集
                    // 判断是否满足条件。
                    if (this.matchesConditions(context, topData.getData())) {
                        return topData;
                    }
                }
                // 返回空。
                return new NullData();
            }

            Set<RealCell> topSet = (Set<RealCell>) ((ListCellData) topResult).getData();
            // 都是集合
            Set<RealCell> rightSet;
            Set<RealCell> resultSet;

            // 选一个稍短的
            if (topSet.size() < leftSet.size()) {
                rightSet = leftSet;
                resultSet = topSet;
            } else {
                rightSet = topSet;
                resultSet = leftSet;
            }

            List<RealCell> buff = new ArrayList<>();
            for (RealCell cell : resultSet) {
                if (rightSet.contains(cell)) {

                    if (this.matchesConditions(context, cell)) {
                        buff.add(cell);
                    }
                }

            }
            // 最终还是要返回通用单元格数据
            if (buff.size() == 1) {
                RealCell cell = buff.get(0);
                return new SingleCellData(cell);
            } else if (buff.size() > 1) {
                return new ListCellData(buff);
            } else {
                return new NullData();
            }
        }
        // Reached whenever at least one side is not single-cell data.
        return new NullData();
    }

    /**
     * 根据单元格数据，搜索目标单元格信息。
     */
    private ExpressionData<?> resolveCell(CellEvalContext context, CellData<?> cellData) {

        // Lists and other data cannot be resolved from a starting cell here, so null is returned.
        if (!(cellData instanceof SingleCellData)) {
            return null;
        }
        // 执行或处理目标单元格。
        context.getReportInstance().processTargetCell(cellName, context);

        SingleCellData data = (SingleCellData) cellData;
        RealCell cell = data.getData();

        CellProperty property = cell.getProperty();
        // The clue on this cell's property describes how the named target relates to it; null
        // means no recorded relation.
        CellClue clue = property.getClueCell(cellName);

        if (clue == null) {

            // 线索为空的情况，有几种可能。
            // 1、当前单元格就是要找的单元格。
            // 2、要找的单元格为子节点。
            // 3、从全部同名单元格中过滤。

            // 判断当前单元格是否就是要找的单元格。
            if (property.getName().contentEquals(cellName)) {
                // This path returns the input unchanged without applying the conditions.
                return cellData;
            }

            // 处理子节点逻辑。
            Set<RealCell> cells = null;
            // Row children are searched first; column children are searched only when the row pool
            // gives nothing, and the report's global cell map is the last fallback.
            CellsPool pool = cell.getRowChildrenCells();
            if (pool != null) {
                cells = pool.getGroupCellData(cellName);
            }

            if (cells == null) {
                pool = cell.getColumnChildrenCells();
                if (pool != null) {
                    cells = pool.getGroupCellData(cellName);
                }
            }

            // 如果上下节点都没有的话，则取出简单的最基本单元格组。让后面去过滤。
            if (cells == null) {
                cells = (Set<RealCell>) context.getReportInstance().getCellsMap().get(cellName);
            }

            return this.filterCells(context, cells);

        }

        // When a clue marks both sides, the left side wins and the top branch is never tried.
        if (clue.isLeftParent() || clue.getLeftName() != null) {
            // The search walks left neighbours until it finds a cell named cellName, then that
            // cell must also pass the conditions.
            cell = findAncestor(cell, true);
            if (cell != null && this.matchesConditions(context, cell)) {
                return new SingleCellData(cell);
            }
        } else if (clue.isTopParent() || clue.getTopName() != null) {
            cell = findAncestor(cell, false);
            if (cell != null && this.matchesConditions(context, cell)) {
                return new SingleCellData(cell);
            }
        }

        // Reached when no ancestor is found, when the ancestor fails the conditions, or when the
        // clue marks neither side.
        return null;
    }

    /**
     * Turns a candidate collection into expression data: null or empty gives NullData, one cell
     * gives SingleCellData, and several give ListCellData. Each cell that is kept is processed by
     * the report instance.
     */
    private ExpressionData<?> filterCells(CellEvalContext context, Collection<RealCell> cells) {

        if (cells == null) {
            return new NullData();
        }

        // With conditions, only passing cells are processed and collected into a new list.
        if (conditions != null) {
            List<RealCell> buff = new ArrayList<>();
            for (RealCell cell : cells) {
                if (this.matchesConditions(context, cell)) {
                    // 执行或处理目标单元格。
                    context.getReportInstance().processTargetCell(cell, context);
                    buff.add(cell);
                }
            }

            if (buff.size() == 0) {
                return new NullData();
            }

            if (buff.size() == 1) {
                return new SingleCellData(buff.get(0));
            }

            return new ListCellData(buff);
        }

        // Without conditions, every cell in the collection is kept and processed.
        if (cells.size() == 0) {
            return new NullData();
        }

        if (cells.size() == 1) {
            // 执行或处理目标单元格。
            RealCell cell = cells.iterator().next();
            context.getReportInstance().processTargetCell(cell, context);
            return new SingleCellData(cell);
        }

        for (RealCell cell : cells) {
            // 执行或处理目标单元格。
            context.getReportInstance().processTargetCell(cell, context);
        }

        // The given collection itself is wrapped, not a copy.
        return new ListCellData(cells);
    }


    private boolean matchesConditions(CellEvalContext context, RealCell cell) {

        if (conditions == null) {
            return true;
        }

        return conditions.eval(context, cell);
    }

    /**
     * Recursively follows left or top neighbours, starting from the neighbour and never checking
     * the cell itself; it returns null once the chain ends. Recursion depth equals the number of
     * steps walked.
     */
    private RealCell findAncestor(RealCell cell, boolean left) {

        RealCell lookupCell = null;
        if (left) {
            lookupCell = cell.getLeftCell();
        } else {
            lookupCell = cell.getTopCell();
        }

        if (lookupCell == null) {
            return null;
        }

        if (lookupCell.getName().contentEquals(cellName)) {
            return lookupCell;
        }

        return findAncestor(lookupCell, left);
    }

    @Override
    public FillExpression newFillExpression() {
        // No fill expression is produced for cell coordinates.
        return null;
    }


    /**
     * The group is stored as given; null turns off condition filtering.
     */
    public void setConditions(CoordinateConditionGroup conditions) {
        this.conditions = conditions;
    }


    /**
     * Stores the left chain; evaluate runs it in list order.
     */
    public void setLeft(List<CoordinateExpression> left) {
        this.leftExpressions = left;
    }

    /**
     * Stores the top chain, used like the left chain.
     */
    public void setTop(List<CoordinateExpression> top) {
        this.topExpressions = top;
    }
}
