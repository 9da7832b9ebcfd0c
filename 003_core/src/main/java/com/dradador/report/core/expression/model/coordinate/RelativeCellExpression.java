/*
 * Resolves a reference to another cell by name from inside a cell coordinate condition, relative
 * to the cell being tested. The constructor registers the name as a cell that needs links. execute
 * first has the report process that target cell. It then returns the tested cell itself, or walks
 * left or up along its neighbours when the tested cell has a clue for the name, or else gathers
 * matching cells from its row or column children.
 */
package com.dradador.report.core.expression.model.coordinate;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.expression.model.data.cell.ListCellData;
import com.dradador.report.core.expression.model.data.cell.NullCellData;
import com.dradador.report.core.expression.model.data.cell.SingleCellData;
import com.dradador.report.core.model.cell.CellClue;
import com.dradador.report.core.model.cell.CellsPool;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.Set;

public class RelativeCellExpression extends CoordinateExpression {
    public RelativeCellExpression(String cellName, String text) {
        super(cellName, text, true);
        //添加到关联单元格列表.
        ReportHolder.getReport().addNeedLinkCell(cellName);
    }

    @Override
    public CellData<?> execute(ExecutionContext context,CellData<?> data) {
        // The input must be the cell under test, so null is rejected with an error that quotes the
        // expression text.
        if (data == null) {
            throw new InfoException("表达式【" + super.getText() + "】只能在单元格坐标条件中使用.");
        }

        context.getReport().processTargetCell(this.cellName, context);

        // The input is expected to wrap a single cell; any other cell data type fails this cast.
        SingleCellData cellData = (SingleCellData) data;

        RealCell current = cellData.getData();

        // A reference to the tested cell's own name resolves to that cell, returned unchanged.
        if (current.getName().contentEquals(this.cellName)) {
            return data;
        }

        RealCell target = null;

        CellClue cellClue = current.getProperty().getClueCell(this.cellName);
        // Without a clue, the name is looked up among the row children first and then the column
        // children, so the row group wins when both hold it. If neither holds it, the result is a
        // NullCellData.
        if (cellClue == null) {
            Set<RealCell> relativeCells = null;

            CellsPool rowCells = current.getRowChildrenCells();
            CellsPool colCells = current.getColumnChildrenCells();

            if (rowCells != null && rowCells.contains(this.cellName)) {
                relativeCells = rowCells.getGroupCellData(this.cellName);
            } else if (colCells != null && colCells.contains(this.cellName)) {
                relativeCells = colCells.getGroupCellData(this.cellName);
            }

            if (relativeCells == null) {
                return new NullCellData();
            }

            return new ListCellData(relativeCells);
        }

        // A left clue takes precedence over a top clue. If neither branch applies, or the walk
        // finds nothing, target stays null and is still wrapped in a SingleCellData.
        if (cellClue.isLeftParent() || cellClue.getLeftName() != null) {
            //左
            target = findCell(current.getLeftCell(), this.cellName, true);
        } else if (cellClue.isTopParent() || cellClue.getTopName() != null) {
            //上
            target = findCell(current.getTopCell(), this.cellName, false);
        }

        return new SingleCellData(target);
    }

    /**
     * Recursively follows left or top neighbours from start until a cell with the given name is
     * found, and returns null once the chain ends. Recursion depth equals the number of cells
     * passed.
     */
    private RealCell findCell(RealCell start, String coordinate, boolean isLeft) {
        RealCell current = start;

        if (current == null) {
            return null;
        }

        if (current.getName().contentEquals(coordinate)) {
            return current;
        }

        if (isLeft) {
            return findCell(current.getLeftCell(), coordinate, isLeft);
        }

        return findCell(current.getTopCell(), coordinate, isLeft);
    }

    @Override
    public FillExpression newFillExpression() {
        return null;
    }
}
