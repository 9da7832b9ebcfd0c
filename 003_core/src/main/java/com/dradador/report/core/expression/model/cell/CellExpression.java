/*
 * Resolves a reference to a report cell by name into the cell data an expression works on.
 * Construction records the name as a relation cell. Evaluation first asks the report to process
 * the target cell, then chooses cells by the current cell's clue. The choice is a left or top
 * parent chain, a named left or top ancestor's child group (intersected when both are named), the
 * current cell's own child groups, or every cell with that name.
 */
package com.dradador.report.core.expression.model.cell;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.expression.ExpressionHolder;
import com.dradador.report.core.expression.fe.CellFillExpression;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.expression.model.data.cell.ListCellData;
import com.dradador.report.core.expression.model.data.cell.SingleCellData;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.CellClue;
import com.dradador.report.core.model.cell.CellsPool;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CellExpression extends ComplexExpression {
	protected String cellName;

	public CellExpression(String cellName) {
		super(cellName);

		// The name goes into ExpressionHolder only while its relation set is non-null, whereas
		// ReportHolder always receives it.
		Set<String> cellNames = ExpressionHolder.getRelationCellNames();
		if (cellNames != null) {
			ExpressionHolder.addRelationCellName(cellName);
		}

		ReportHolder.addCurrentRelationCell(cellName);

		this.cellName = cellName;
	}

	@Override
	public FillExpression newFillExpression() {
		return new CellFillExpression(this.cellName);
	}

	@Override
	protected ExpressionData<?> evaluate(ExecutionContext context) {
		ReportInstance report = context.getReport();
		// Without a report instance the name is looked up as a limitation cell in the context, and
		// the result is wrapped as ObjectData.
		if (report == null) {
			Object limitationCell = context.getLimitationCell(cellName);

			return new ObjectData(limitationCell);
		}

		report.processTargetCell(cellName, context);

		RealCell cell = context.getCell();
		// With no current cell there is no position to narrow the lookup by, so every cell with
		// the name is returned.
		if (cell == null) {
			Set<RealCell> cells = report.getCells(this.cellName);

			return new ListCellData(cells);
		} else {
			CellClue clueCell = cell.getProperty().getClueCell(this.cellName);
			// Without a clue the lookup order is the current cell itself, then its row child
			// group, then its column child group, then all cells with the name. The column pool is
			// only checked when the row pool gives nothing.
			if (clueCell == null) {
				if (cell.getName().contentEquals(cellName)) {
					return new SingleCellData(cell);
				}

				Set<RealCell> cells = null;
				CellsPool rowChildrenCells = cell.getRowChildrenCells();
				if (rowChildrenCells != null) {
					cells = rowChildrenCells.getGroupCellData(cellName);
				}

				if (cells == null) {
					CellsPool columnChildrenCells = cell.getColumnChildrenCells();
					if (columnChildrenCells != null) {
						cells = columnChildrenCells.getGroupCellData(cellName);
					}
				}

				if (cells != null) {
					return new ListCellData(cells);
				}

				Set<RealCell> cellData = report.getCells(this.cellName);

				return new ListCellData(cellData);
			}

			// A left-parent clue walks left from the nearest left cell and returns the first
			// match, and reaching the end of the chain throws BaskException. The top-parent branch
			// below does the same going upward.
			if (clueCell.isLeftParent()) {
				RealCell leftCell = cell.getLeftCell();
				while (leftCell != null) {
					if (leftCell.getName().contentEquals(cellName)) {
						return new SingleCellData(leftCell);
					}

					leftCell = leftCell.getLeftCell();
				}

				throw new BaskException("目标单元格【" + cellName + "】在当前单元格的【" + cell.getName() + "】左父格中不存在！");
			}

			if (clueCell.isTopParent()) {
				RealCell topCell = cell.getTopCell();
				while (topCell != null) {
					if (topCell.getName().contentEquals(cellName)) {
						return new SingleCellData(topCell);
					}

					topCell = topCell.getTopCell();
				}

				throw new BaskException("目标单元格【" + cellName + "】在当前单元格的【" + cell.getName() + "】上父格中不存在！");
			}

			// Otherwise the clue may name a left ancestor, a top ancestor or both. Each search
			// yields that ancestor's child group, or null when no such ancestor holds the target.
			Set<RealCell> leftNameCells = null;
			Set<RealCell> topNameCells = null;
			if (clueCell.getLeftName() != null) {
				RealCell leftCell = cell.getLeftCell();
				leftNameCells = findInLeft(leftCell, clueCell.getLeftName());
			}

			if (clueCell.getTopName() != null) {
				RealCell topCell = cell.getTopCell();
				topNameCells = findInTop(topCell, clueCell.getTopName());
			}

			if (leftNameCells != null && topNameCells != null) {
				return intersect(leftNameCells, topNameCells, context);
			}

			if (leftNameCells != null) {
				return new ListCellData(leftNameCells);
			}

			if (topNameCells != null) {
				return new ListCellData(topNameCells);
			}

			Set<RealCell> cells2 = report.getCells(this.cellName);

			return new ListCellData(cells2);
		}
	}

	private ExpressionData<?> intersect(Set<RealCell> leftNameCells, Set<RealCell> topNameCells,
			ExecutionContext context) {
		// An empty side is treated as no constraint and the other side is returned whole, so sizes
		// 0 and 4 give those 4 cells.
		if (leftNameCells.size() == 0) {
			return new ListCellData(topNameCells);
		}

		if (topNameCells.size() == 0) {
			return new ListCellData(leftNameCells);
		}

		// Scanning the smaller set against the larger one keeps the work to the smaller size, so
		// sets of 3 and 10 cells cost 3 contains checks. The result follows the smaller set's
		// order.
		Set<RealCell> minSet = leftNameCells;
		Set<RealCell> maxSet = topNameCells;
		if (leftNameCells.size() > topNameCells.size()) {
			minSet = topNameCells;
			maxSet = leftNameCells;
		}

		List<RealCell> intersection = new ArrayList<RealCell>();
		for (RealCell cellTemp : minSet) {
			if (maxSet.contains(cellTemp)) {
				intersection.add(cellTemp);
			}
		}

		return new ListCellData(intersection);
	}

	/**
	 * Walks left recursively and returns the child group of the first ancestor that has the given
	 * name and whose row children contain the target. A same-named ancestor without the target is
	 * passed over. findInTop mirrors this with top cells and column children.
	 */
	private Set<RealCell> findInLeft(RealCell leftCell, String leftCellName) {
		if (leftCell == null) {
			return null;
		}

		if (leftCell.getName().contentEquals(leftCellName)) {
			CellsPool rowChildrenCells = leftCell.getRowChildrenCells();
			if (rowChildrenCells != null && rowChildrenCells.contains(this.cellName)) {
				return rowChildrenCells.getGroupCellData(this.cellName);
			}
		}

		return findInLeft(leftCell.getLeftCell(), leftCellName);
	}

	private Set<RealCell> findInTop(RealCell topCell, String topCellName) {
		if (topCell == null) {
			return null;
		}

		if (topCell.getName().contentEquals(topCellName)) {
			CellsPool columnChildrenCells = topCell.getColumnChildrenCells();
			if (columnChildrenCells != null && columnChildrenCells.contains(this.cellName)) {
				return columnChildrenCells.getGroupCellData(this.cellName);
			}
		}

		return findInTop(topCell.getTopCell(), topCellName);
	}
}
