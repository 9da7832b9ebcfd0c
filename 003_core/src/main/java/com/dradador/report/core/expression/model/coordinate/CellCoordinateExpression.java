/*
 * Resolves a cell reference to the matching runtime cells. The left and top coordinate chains each
 * run in order, with every step taking the previous step's cell data as its parent. The two
 * results are then resolved against the target cell name and intersected. Candidate cells pass the
 * optional coordinate condition group, and returned cells are handed to the report's
 * processTargetCell. The outcome is NullData, SingleCellData or ListCellData, or null when a lone
 * side is not a single cell.
 */
package com.dradador.report.core.expression.model.coordinate;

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
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 单元坐标表达式
 */
public class CellCoordinateExpression extends ComplexExpression {

	/**
	 * 目标单元格名称
	 */
	private String cellName;

	/**
	 * 左相对坐标表达式列表
	 */
	private List<CoordinateExpression> leftExpressions;

	/**
	 * 上相对坐标表达式列表
	 */
	private List<CoordinateExpression> topExpressions;

	/**
	 * 单元格坐标条件组
	 */
	private CoordinateConditionGroup conditions;

	/**
	 * 单元坐标表达式
	 * @param cellName 单元名称
	 * @param text 表达式文本
	 */
	public CellCoordinateExpression(String cellName, String text) {
		super(text);
		this.cellName = cellName;
	}

	public void setConditions(CoordinateConditionGroup coordinateCondition) {
		this.conditions = coordinateCondition;
	}

	public void setLeft(List<CoordinateExpression> leftCellExprs) {
		this.leftExpressions = leftCellExprs;
	}

	public void setTop(List<CoordinateExpression> topCellExprs) {
		this.topExpressions = topCellExprs;
	}

	@Override
	public FillExpression newFillExpression() {
		// A coordinate reference produces no fill expression.
		return null;
	}

	@Override
	protected ExpressionData<?> evaluate(ExecutionContext context) {
		// Each step receives the previous step's output, so the last expression in the list yields
		// the final left cell data.
		CellData<?> fLeft = null;
		if (leftExpressions != null) {
			for (CoordinateExpression expression : leftExpressions) {
				fLeft = expression.execute(context, fLeft);
			}
		}

		CellData<?> fTop = null;
		if (topExpressions != null) {
			for (CoordinateExpression expression : topExpressions) {
				fTop = expression.execute(context, fTop);
			}
		}

		// With only one side given, that side is resolved alone; resolveSingleCell returns null
		// when that side is not a SingleCellData.
		if (fLeft != null && fTop == null) {
			return resolveSingleCell(context, fLeft);
		}

		if (fLeft == null && fTop != null) {
			return resolveSingleCell(context, fTop);
		}

		// With no coordinates, the result is every report cell carrying the target name, filtered
		// by the conditions.
		if (fLeft == null && fTop == null) {
			Set<RealCell> cells = context.getReport().getCells(cellName);
			return collectCells(context, cells);
		}

		// With both sides given, a single result is checked against the conditions once more. A
		// list result goes through collectCells, so it is filtered and each kept cell is
		// processed.
		ExpressionData<?> valueObject = intersectCells(context, fLeft, fTop);
		if (valueObject instanceof SingleCellData) {
			SingleCellData scd = (SingleCellData) valueObject;
			if (acceptCell(context, scd.getData())) {
				return scd;
			}
			return new NullData();
		} else if (valueObject instanceof ListCellData) {
			ListCellData lcd = (ListCellData) valueObject;
			Collection<RealCell> cells = lcd.getData();

			return collectCells(context, cells);
		} else {
			return valueObject;
		}
	}

	/**
	 * Intersects the target cells reached from the left cell and from the top cell. Both inputs
	 * must be SingleCellData; anything else, or either side resolving to null or NullData, gives
	 * NullData.
	 */
	private ExpressionData<?> intersectCells(ExecutionContext context, CellData<?> left, CellData<?> top) {
		// null
		if (left instanceof NullCellData || top instanceof NullCellData) {
			return new NullData();
		}

		// single
		if (!(left instanceof SingleCellData && top instanceof SingleCellData)) {
			return new NullData();
		}

		ExpressionData lcds = resolveSingleCell(context, left);
		ExpressionData tcds = resolveSingleCell(context, top);

		if (lcds == null || tcds == null) {
			return new NullData();
		}

		if (lcds instanceof NullData || tcds instanceof NullData) {
			return new NullData();
		}

		// A single cell must be the same instance as the other side's single cell, or a member of
		// its cell set, and must pass the conditions.
		if (lcds instanceof SingleCellData) {
			SingleCellData scd1 = (SingleCellData) lcds;

			if (tcds instanceof SingleCellData) {
				SingleCellData scd2 = (SingleCellData) tcds;

				if (scd1.getData() == scd2.getData() && acceptCell(context, scd1.getData())) {
					return scd1;
				} else {
					return new NullData();
				}
			} else {
				ListCellData lcd = (ListCellData) tcds;
				Set<RealCell> cells = (Set<RealCell>) lcd.getData();
				if (cells.contains(scd1.getData()) && acceptCell(context, scd1.getData())) {
					return scd1;
				} else {
					return new NullData();
				}
			}
		} else {
			ListCellData lcd = (ListCellData) lcds;
			Set<RealCell> cells1 = (Set<RealCell>) lcd.getData();

			if (tcds instanceof SingleCellData) {
				SingleCellData scd = (SingleCellData) tcds;
				if (cells1.contains(scd.getData()) && acceptCell(context, scd.getData())) {
					return scd;
				}
			} else {
				ListCellData lcd1 = (ListCellData) tcds;
				Set<RealCell> cells2 = (Set<RealCell>) lcd1.getData();

				Set<RealCell> cells;
				Set<RealCell> oppCells;
				// Iterates the smaller set and probes the larger one; for example, 3 cells against
				// 40 costs 3 lookups.
				if (cells2.size() < cells1.size()) {
					cells = cells2;
					oppCells = cells1;
				} else {
					cells = cells1;
					oppCells = cells2;
				}
				List<RealCell> list = new ArrayList<>();
				for (RealCell realCell : cells) {
					if (oppCells.contains(realCell) && acceptCell(context, realCell)) {
						list.add(realCell);
					}
				}

				// An empty intersection falls through to NullData below.
				if (list.size() == 1) {
					return new SingleCellData(list.get(0));
				} else if (list.size() > 1) {
					return new ListCellData(list);
				}
			}
		}

		return new NullData();
	}

	/**
	 * Maps one coordinate cell to the target cells it leads to. Returns null when the input is not
	 * a single cell, or when a clue exists but no accepted ancestor carries the target name.
	 */
	private ExpressionData<?> resolveSingleCell(ExecutionContext context, CellData<?> fData) {
		if (!(fData instanceof SingleCellData)) {
			return null;
		}

		context.getReport().processTargetCell(cellName, context);

		SingleCellData scd = (SingleCellData) fData;
		RealCell realCell = scd.getData();

		CellProperty property = realCell.getProperty();

		// 引导单元格
		CellClue clue = property.getClueCell(cellName);

		// 没有引导单元格时，从子单元格或全部单元格中查找
		if (clue == null) {
			if (property.getName().contentEquals(cellName)) {
				return fData;
			}

			Set<RealCell> set = null;

			CellsPool pool = realCell.getRowChildrenCells();
			if (pool != null) {
				set = pool.getGroupCellData(cellName);
			}

			if (set == null) {
				pool = realCell.getColumnChildrenCells();
				if (pool != null) {
					set = pool.getGroupCellData(cellName);
				}
			}

			if (set == null) {
				set = context.getReport().getCellsMap().get(cellName);
			}

			return collectCells(context, set);
		}

		// With a clue, the left relation takes priority: when it is set, only the left ancestor
		// chain is searched; otherwise the top chain is searched.
		if (clue.isLeftParent() || clue.getLeftName() != null) {
			RealCell cell = findAncestorCell(realCell, true);
			if (cell != null && acceptCell(context, cell)) {
				return new SingleCellData(cell);
			}
		} else if (clue.isTopParent() || clue.getTopName() != null) {
			RealCell cell = findAncestorCell(realCell, false);
			if (cell != null && acceptCell(context, cell)) {
				return new SingleCellData(cell);
			}
		}

		return null;
	}

	/**
	 * Chooses NullData, SingleCellData or ListCellData from the number of cells left after
	 * condition filtering; a null collection gives NullData. Only the kept cells are passed to
	 * processTargetCell.
	 */
	private ExpressionData<?> collectCells(ExecutionContext context, Collection<RealCell> cells) {
		ExpressionData<?> fdata;

		if (cells == null) {
			return new NullData();
		}

		if (conditions != null) {
			List<RealCell> list = new ArrayList<>();
			for (RealCell cell : cells) {
				if (acceptCell(context, cell)) {
					context.getReport().processTargetCell(cell, context);
					list.add(cell);
				}
			}

			if (list.size() == 0) {
				fdata = new NullData();
			} else if (list.size() == 1) {
				fdata = new SingleCellData(list.get(0));
			} else {
				fdata = new ListCellData(list);
			}
		} else {
			if (cells.size() == 0) {
				fdata = new NullData();
			} else if (cells.size() == 1) {
				RealCell cell = cells.iterator().next();
				context.getReport().processTargetCell(cell, context);

				fdata = new SingleCellData(cell);
			} else {
				for (RealCell cell : cells) {
					context.getReport().processTargetCell(cell, context);
				}

				// Without conditions, the given collection itself is wrapped unfiltered.
				fdata = new ListCellData(cells);
			}
		}

		return fdata;
	}

	private boolean acceptCell(ExecutionContext context, RealCell cell) {
		// Without a condition group, every cell is accepted.
		if (conditions == null) {
			return true;
		}
		return conditions.eval(context, cell);
	}

	/**
	 * Walks left or top parents recursively until one carries the target name; returns null when
	 * the chain ends first.
	 */
	private RealCell findAncestorCell(RealCell sourceCell, boolean leftMode) {
		RealCell parent = null;

		if (leftMode) {
			parent = sourceCell.getLeftCell();
		} else {
			parent = sourceCell.getTopCell();
		}

		if (parent == null) {
			return null;
		}

		if (parent.getName().contentEquals(this.cellName)) {
			return parent;
		} else {
			return findAncestorCell(parent, leftMode);
		}
	}
}
