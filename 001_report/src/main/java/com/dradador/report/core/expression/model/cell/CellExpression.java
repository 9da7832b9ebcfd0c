/*
 * Resolves a reference to a named report cell into cell data, narrowed by where the evaluating
 * cell sits. The constructor records the name in the expression and report holders. resolve first
 * tries a plain context lookup, then every cell of the name, then the current cell's clue for the
 * name. Clue searches walk the left and top parent chains, and intersectCells joins a left group
 * with a top group.
 */
package com.dradador.report.core.expression.model.cell;

import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.exception.BaskReportException;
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
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CellExpression extends ComplexExpression {

	protected String cellName;

	public CellExpression(String cellName) {
		super(cellName);
		
		if (ExpressionHolder.getRelationCellNames() != null) {
			ExpressionHolder.addRelationCellName(cellName);
		}

		ReportHolder.addCurrentRelationCell(cellName);

		this.cellName = cellName;
	}

	@Override
	public FillExpression newFillExpression() {
		return new CellFillExpression(cellName);
	}

	@Override
	protected ExpressionData<?> resolve(CellEvalContext context) {
		ReportInstance reportInstance = context.getReportInstance();

		// Without a report instance the name is looked up straight from the context, and none of
		// the positional rules below apply.
		if (reportInstance == null) {
			Object object = context.getCellByName(cellName);
			return new ObjectData(object);
		}

		// The target cell is processed for this context before any of the cell lookups that
		// follow.
		reportInstance.processTargetCell(cellName, context);

		RealCell current = context.getCell();

		// With no current cell there is no position to narrow by, so every cell with the name is
		// returned.
		if (current == null) {
			Set<RealCell> cells = reportInstance.getCells(cellName);
			return new ListCellData(cells);
		}

		CellClue clueCell = current.getProperty().getClueCell(cellName);
		
		// With no clue, the current cell wins if it is the target. Next come the named group under
		// its row children, then under its column children, and failing both every cell of that
		// name.
		if (clueCell == null) {
			if (current.getName().contentEquals(cellName)) {
				return new SingleCellData(current);
			}

			Set<RealCell> groupCells = null;
			CellsPool rowChildren = current.getRowChildrenCells();
			if (rowChildren != null) {
				groupCells = rowChildren.getGroupCellData(cellName);
			}

			if (groupCells == null) {
				CellsPool column = current.getColumnChildrenCells();
				if (column != null) {
					groupCells = column.getGroupCellData(cellName);
				}
			}

			if (groupCells != null) {
				return new ListCellData(groupCells);
			}

			Set<RealCell> cells = reportInstance.getCells(cellName);
			return new ListCellData(cells);
		}

		// left-parent clue cell
		if (clueCell.isLeftParent()) {
			// Returns the nearest left ancestor with the target name, and throws once the chain
			// ends without a match.
			RealCell left = current.getLeftCell();
			while (left != null) {
				if (left.getName().contentEquals(cellName)) {
					return new SingleCellData(left);
				}
				left = left.getLeftCell();
			}

			throw new BaskReportException("目标单元格【" + cellName + "】在当前单元格的【" + current.getName() + "】左父格中不存在！");
		}

		// top-parent clue cell
		if (clueCell.isTopParent()) {
			RealCell top = current.getTopCell();
			while (top != null) {
				if (top.getName().contentEquals(cellName)) {
					return new SingleCellData(top);
				}
				top = top.getTopCell();
			}

			throw new BaskReportException("目标单元格【" + cellName + "】在当前单元格的【" + current.getName() + "】上父格中不存在！");
		}

		// A clue naming a left and/or top anchor narrows the target to the group found under that
		// anchor. Each result stays null when no anchor was named or none was found.
		Set<RealCell> leftCells = null;
		Set<RealCell> topCells = null;
		if (clueCell.getLeftName() != null) {
			leftCells = findLeftGroup(current.getLeftCell(), clueCell.getLeftName());
		}

		if (clueCell.getTopName() != null) {
			topCells = findTopGroup(current.getTopCell(), clueCell.getTopName());
		}

		if (leftCells != null && topCells != null) {
			return intersectCells(leftCells, topCells, context);
		}

		if (leftCells != null) {
			return new ListCellData(leftCells);
		}

		if (topCells != null) {
			return new ListCellData(topCells);
		}

		Set<RealCell> cells = reportInstance.getCells(cellName);
		return new ListCellData(cells);
	}

	/**
	 * An empty group counts as no restriction, and the other group is returned whole. Otherwise
	 * the smaller set is checked against the larger. For groups of 3 and 5 cells sharing 2, three
	 * lookups give a list of those 2 in the smaller set's order.
	 */
	private ExpressionData<?> intersectCells(Set<RealCell> first, Set<RealCell> second, CellEvalContext context) {
		if (first.size() == 0) {
			return new ListCellData(second);
		}

		if (second.size() == 0) {
			return new ListCellData(first);
		}

		Set<RealCell> smallerGroup = first;
		Set<RealCell> biggerGroup = second;
		if (first.size() > second.size()) {
			smallerGroup = second;
			biggerGroup = first;
		}

		List<RealCell> resultList = new ArrayList<RealCell>();
		for (RealCell smallerCell : smallerGroup) {
			if (biggerGroup.contains(smallerCell)) {
				resultList.add(smallerCell);
			}
		}

		return new ListCellData(resultList);
	}

	/**
	 * Walks left one cell per recursive call. At an anchor-named cell whose row children hold the
	 * target, it returns that group; otherwise it keeps walking, returning null at the chain's
	 * end.
	 */
	private Set<RealCell> findLeftGroup(RealCell left, String name) {
		if (left == null) {
			return null;
		}

		if (left.getName().contentEquals(name)) {
			CellsPool rowChildren = left.getRowChildrenCells();
			if (rowChildren != null) {
				if (rowChildren.contains(cellName)) {
					Set<RealCell> groupCellData = rowChildren.getGroupCellData(cellName);
					return groupCellData;
				}
			}
		}

		return findLeftGroup(left.getLeftCell(), name);
	}

	/**
	 * Mirrors findLeftGroup along the top-parent chain, reading the anchor's column children
	 * instead of its row children.
	 */
	private Set<RealCell> findTopGroup(RealCell top, String name) {
		if (top == null) {
			return null;
		}

		if (top.getName().contentEquals(name)) {
			CellsPool column = top.getColumnChildrenCells();
			if (column != null) {
				if (column.contains(cellName)) {
					Set<RealCell> groupCellData = column.getGroupCellData(cellName);
					return groupCellData;
				}
			}
		}

		return findTopGroup(top.getTopCell(), name);
	}

	@Override
	protected Object execute(ExpressionContext context) {
		return resolve((CellEvalContext) context);
	}
}
