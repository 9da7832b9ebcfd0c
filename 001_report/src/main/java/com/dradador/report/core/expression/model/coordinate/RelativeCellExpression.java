/*
 * Resolves a named cell relative to the cell chosen by an earlier coordinate step, so it throws
 * InfoException when given no data. If the given cell already has the name, it is returned as is.
 * Otherwise its clue decides between collecting the named children group, row pool first, and
 * walking the left or top ancestor chain. The name is registered with the report at construction,
 * and the target is processed before every lookup.
 */
package com.dradador.report.core.expression.model.coordinate;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.expression.model.data.cell.ListCellData;
import com.dradador.report.core.expression.model.data.cell.NullCellData;
import com.dradador.report.core.expression.model.data.cell.SingleCellData;
import com.dradador.report.core.model.cell.CellClue;
import com.dradador.report.core.model.cell.CellProperty;
import com.dradador.report.core.model.cell.CellsPool;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.Set;

public class RelativeCellExpression extends CoordinateExpression {

    public RelativeCellExpression(String reference, String script) {
        super(reference, script, true);

        // 添加将要引用到的单元格。
        ReportHolder.getReport().addNeedLinkCell(reference);
    }

    @Override
    public CellData<?> execute(CellEvalContext context, CellData<?> cellData) {

        if (cellData == null) {
            throw new InfoException("表达式【" + getScript() + "】只能在单元格坐标条件中使用.");
        }

        // 统一在这里进行处理
        context.getReportInstance().processTargetCell(cellName, context);

        // 处理目标单元格。
        SingleCellData data = (SingleCellData) cellData;
        RealCell cell = data.getData();

        // 如果当前单元格就是要找的单元格。
        if (cell.getName().contentEquals(cellName)) {
            return cellData;
        }

        RealCell lookupCell = null;

        // 判断线索单元格。
        CellProperty property = cell.getProperty();
        CellClue clue = property.getClueCell(cellName);

        // 如果找不到，则进一步从下级查找。
        if (clue == null) {

            Set<RealCell> cells = null;
            CellsPool rowPool = cell.getRowChildrenCells();
            CellsPool colPool = cell.getColumnChildrenCells();

            // contains is checked first, so a row pool lacking the name falls through to the
            // column pool.
            if (rowPool != null && rowPool.contains(cellName)) {
                cells = rowPool.getGroupCellData(cellName);
            } else if (colPool != null && colPool.contains(cellName)) {
                cells = colPool.getGroupCellData(cellName);
            }

            if (cells == null) {
                return new NullCellData();
            }

            return new ListCellData(cells);
        }

        // Left takes precedence over top; with neither relation set, lookupCell stays null.
        if (clue.isLeftParent() || clue.getLeftName() != null) {

            lookupCell = findNamedCell(cell.getLeftCell(), cellName, true);

        } else if (clue.isTopParent() || clue.getTopName() != null) {

            lookupCell = findNamedCell(cell.getTopCell(), cellName, false);
        }

        // 找不到时包装的是空单元格，由后面的逻辑进行处理。

        return new SingleCellData(lookupCell);
    }

    /**
     * Recursive walk that tests the given cell itself before its parents; returns null at the end
     * of the chain.
     */
    private RealCell findNamedCell(RealCell lookupCell, String cellName, boolean left) {

        if (lookupCell == null) {
            return null;
        }

        if (lookupCell.getName().contentEquals(cellName)) {
            return lookupCell;
        }

        if (left) {
            return findNamedCell(lookupCell.getLeftCell(), cellName, left);
        } else {
            return findNamedCell(lookupCell.getTopCell(), cellName, left);
        }
    }

    @Override
    public FillExpression newFillExpression() {
        return null;
    }
}
