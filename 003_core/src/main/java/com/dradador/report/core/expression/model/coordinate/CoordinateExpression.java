/*
 * Base for one step of a coordinate chain, which picks a cell with the target name, along rows
 * when leftMode is true and along columns otherwise. Subclasses implement execute and use
 * indicateCell. When the indicate object carries parent data, indicateCell selects among that
 * parent's children. Otherwise it finds the clue ancestor of the context's current cell and moves
 * from it by relative steps or by absolute expand index. Missing structure raises BaskException,
 * while an unreachable position usually yields NullCellData.
 */
package com.dradador.report.core.expression.model.coordinate;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.coordinate.indicate.CellIndicate;
import com.dradador.report.core.expression.model.coordinate.indicate.IndicateType;
import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.expression.model.data.cell.NullCellData;
import com.dradador.report.core.expression.model.data.cell.SingleCellData;
import com.dradador.report.core.model.cell.CellClue;
import com.dradador.report.core.model.cell.CellProperty;
import com.dradador.report.core.model.cell.CellsPool;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.Set;

/**
 * 坐标表达式抽象
 * 
 * @see com.dradador.report.core.expression.model.coordinate.AbsoluteCoordinateExpression
 */
public abstract class CoordinateExpression extends Expression {

	/**
	 * 表达式模式
	 */
	protected boolean leftMode;

	/**
	 * 目标单元格名称
	 */
	protected String cellName;

	public CoordinateExpression(String cellName, String text, boolean leftMode) {
		super(text);
		this.leftMode = leftMode;
		this.cellName = cellName;
	}

	/**
	 * parentCellData is the previous step's result in the chain, or null for the first step.
	 */
	public abstract CellData<?> execute(ExecutionContext context,CellData<?> parentCellData);

	/**
	 * 指示并获取单元格
	 * @param context 上下文对象
	 * @param cellIndicate 单元格指示对象
	 * @return 单元格数据
	 */
	protected CellData<?> indicateCell(ExecutionContext context, CellIndicate cellIndicate) {
		RealCell cell = context.getCell();

		CellData<?> returnCell;

		// 已指定父单元格数据时，从其下级单元格中选择
		if (cellIndicate.getData() != null) {
			returnCell = selectChildCell(cellIndicate, leftMode);
		} else {
			returnCell = computeIndicatedCell(cellIndicate, findParentCell(cell, leftMode), context);
		}
		return returnCell;
	}

	/**
	 * Searches the source cell's left or top ancestor chain for the target name, but only when the
	 * cell's clue for that name has the matching relation. No clue gives null; a clue without that
	 * relation, or a chain lacking the target, throws.
	 */
	private RealCell findParentCell(RealCell sourceCell, boolean leftMode) {
		CellProperty property = sourceCell.getProperty();
		// 引导单元格
		CellClue clue = property.getClueCell(this.cellName);

		RealCell parent = null;
		if (clue == null) {
			return null;
		} else {
			if (leftMode) {
				if (clue.isLeftParent() || clue.getLeftName() != null) {
					parent = sourceCell.getLeftCell();
					while (parent != null) {
						if (parent.getName().contentEquals(this.cellName)) {
							return parent;
						}
						parent = parent.getLeftCell();
					}

					throw new BaskException("目标单元格【" + this.cellName + "】在当前单元格的【" + sourceCell.getName() + "】左父格中不存在！");
				}
			} else {
				if (clue.isTopParent() || clue.getTopName() != null) {
					parent = sourceCell.getTopCell();
					while (parent != null) {
						if (parent.getName().contentEquals(this.cellName)) {
							return parent;
						}
						parent = parent.getTopCell();
					}

					throw new BaskException("目标单元格【" + this.cellName + "】在当前单元格的【" + sourceCell.getName() + "】上父格中不存在！");
				}
			}
			throw new BaskException("无法找到坐标单元格【" + this.cellName + "】");
		}
	}

	/**
	 * Picks the child with the requested expand index from the parent's row children (leftMode) or
	 * column children group. A NullCellData parent is returned unchanged; any other parent must be
	 * a SingleCellData.
	 */
	private CellData<?> selectChildCell(CellIndicate cellIndicate, boolean leftMode) {
		CellData<?> fromCell;
		CellData<?> data = cellIndicate.getData();
		if (data instanceof NullCellData) {
			return data;
		}

		RealCell parent = ((SingleCellData) data).getData();
		Set<RealCell> pCells = null;

		if (leftMode) {
			CellsPool pool = parent.getRowChildrenCells();
			if (pool != null) {
				pCells = pool.getGroupCellData(this.cellName);
			}
		} else {
			CellsPool pool = parent.getColumnChildrenCells();
			if (pool != null) {
				pCells = pool.getGroupCellData(this.cellName);
			}
		}

		if (pCells == null) {
			throw new BaskException("无法从坐标单元格【" + parent.getName() + "】中找到下级目标单元格【" + this.cellName + "】");
		} else {
			IndicateType type = cellIndicate.getType();
			int index = cellIndicate.getOffset();

			// This check runs before the empty-group check, so any positive offset on an empty
			// group throws rather than returning NullCellData.
			if (index > pCells.size()) {
				throw new BaskException("表示式【" + getText() + "】请求的目标单元格超出当前范围");
			}

			RealCell fRealCell = null;
			RealCell fCell;

			if (pCells.size() == 0) {
				return new NullCellData();
			}

			// Reverse offsets count from the end: with 5 children, offset 1 becomes 5 and offset 2
			// becomes 4.
			if (type.equals(IndicateType.absoluteReverse)) {
				index = pCells.size() - index + 1;
			}

			// Starts at the set's first cell and walks next or prev toward the index; if no cell
			// matches, that starting cell is returned.
			fRealCell = pCells.iterator().next();
			if (index == fRealCell.getExpandIndex()) {
				fromCell = new SingleCellData(fRealCell);
			} else if (index > fRealCell.getExpandIndex()) {
				fCell = fRealCell.getNext();
				while (fCell != null) {
					if (index == fCell.getExpandIndex()) {
						break;
					}

					fCell = fCell.getNext();
				}
				if (fCell != null) {
					fromCell = new SingleCellData(fCell);
				} else {
					fromCell = new SingleCellData(fRealCell);
				}
			} else {
				fCell = fRealCell.getPrev();
				while (fCell != null) {
					if (index == fCell.getExpandIndex()) {
						break;
					}
					fCell = fCell.getPrev();
				}
				if (fCell != null) {
					fromCell = new SingleCellData(fCell);
				} else {
					fromCell = new SingleCellData(fRealCell);
				}
			}

		}
		return fromCell;
	}

	private CellData<?> computeIndicatedCell(CellIndicate cellIndicate, RealCell baseCell, ExecutionContext context) {
		RealCell fRealCell;
		int index = cellIndicate.getOffset();
		IndicateType type = cellIndicate.getType();
		// Relative types step from the clue ancestor by the offset's absolute value; for example,
		// relativeDown with offset 2 takes next twice. Stepping past either end gives
		// NullCellData.
		if (type.equals(IndicateType.relativeUp) || type.equals(IndicateType.relativeDown)) {
			if(baseCell==null){
				return new NullCellData();
			}
			int n = Math.abs(index);
			RealCell temp = baseCell;
			while (n > 0) {
				if (temp == null) {
					break;
				}
				// 相对式，只向前、向后延伸
				if (type.equals(IndicateType.relativeDown)) {
					temp = temp.getNext();
				} else {
					temp = temp.getPrev();
				}
				n--;
			}
			if (temp == null) {
				return new NullCellData();
			}
			fRealCell = temp;

		} else if (type.equals(IndicateType.absolute)) {
			RealCell cell = resolveBaseCell(baseCell, context);
			if(cell==null){
				return new NullCellData();
			}

			RealCell temp = cell;
			int index_0 = temp.getExpandIndex();

			// Moves next while the index is above the current expand index and prev while it is
			// below, stopping on a match or at a chain end.
			while (index_0 != index && temp != null) {
				if (index > index_0) {
					temp = temp.getNext();
				} else {
					temp = temp.getPrev();
				}
				if (temp != null) {
					index_0 = temp.getExpandIndex();
				}
			}
			if (temp == null) {
				return new NullCellData();
			}
			fRealCell = temp;

		} else if (type.equals(IndicateType.absoluteReverse)) {
			RealCell cell = resolveBaseCell(baseCell, context);
			if(cell==null){
				return new NullCellData();
			}

			// Goes to the last cell in the next chain, then steps back offset-1 times, so offset 1
			// is the last cell and offset 3 the third from the end. Offsets below 1 never match
			// and yield NullCellData.
			RealCell next = cell.getNext();
			while (next != null) {
				cell = next;
				next = next.getNext();
			}
			RealCell temp = cell;
			int index_0 = 1;

			while (index_0 != index && temp != null) {
				temp = temp.getPrev();
				index_0++;
			}
			if (temp == null) {
				return new NullCellData();
			}
			fRealCell = temp;

		} else {
			throw new BaskException("Unknow Indicate Type [" + type + "]");
		}

		return new SingleCellData(fRealCell);
	}

	private RealCell resolveBaseCell(RealCell baseCell, ExecutionContext context) {
		// With no ancestor, falls back to the first cell named cellName in the report set's
		// iteration order; returns null when no such cell exists.
		RealCell cell = baseCell;
		if (cell == null) {
			Set<RealCell> cells = context.getReport().getCells(cellName);
			if (cells != null && cells.size() > 0) {
				cell = cells.iterator().next();
			}
		}
		return cell;
	}

	public String getCellName() {
		return cellName;
	}
}
