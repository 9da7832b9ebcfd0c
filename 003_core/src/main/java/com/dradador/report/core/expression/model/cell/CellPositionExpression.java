/*
 * Gives the expand index of a named cell as seen from the current cell. Construction registers the
 * name as a relation cell and asks the report to track expand indexes for it. Evaluation checks
 * the current cell itself, then its left chain, then its top chain, and returns NullData when none
 * of them carries the name.
 */
package com.dradador.report.core.expression.model.cell;

import com.dradador.report.core.expression.ExpressionHolder;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

public class CellPositionExpression extends ComplexExpression {
	private String cellName;

	public CellPositionExpression(String cellName) {
		super(cellName);

		ExpressionHolder.addRelationCellName(cellName);

		ReportHolder.getReport().addNeedExpandIndexCell(cellName);

		this.cellName = cellName;
	}

	@Override
	public FillExpression newFillExpression() {
		return null;
	}

	@Override
	protected ExpressionData<?> evaluate(ExecutionContext context) {
		ReportInstance report = context.getReport();
		RealCell cell = context.getCell();

		if (cell.getName().contentEquals(cellName)) {
			// A positive index is returned as is and anything else as 1, so index 3 gives 3 and
			// index 0 gives 1. The same rule applies to the left and top matches.
			if (cell.getExpandIndex() > 0) {
				return new ObjectData(cell.getExpandIndex());
			} else {
				return new ObjectData(1);
			}
		}

		// The target cell is only processed when the current cell is not the target itself.
		report.processTargetCell(cellName, context);

		RealCell leftCell = cell.getLeftCell();
		RealCell cByLeft = findLeftCell(leftCell);
		if (cByLeft != null) {
			if (cByLeft.getExpandIndex() > 0) {
				return new ObjectData(cByLeft.getExpandIndex());
			} else {
				return new ObjectData(1);
			}
		}

		RealCell topCell = cell.getTopCell();
		RealCell cByTop = findTopCell(topCell);
		if (cByTop != null) {
			if (cByTop.getExpandIndex() > 0) {
				return new ObjectData(cByTop.getExpandIndex());
			} else {
				return new ObjectData(1);
			}
		}

		return new NullData();
	}

	/**
	 * Recursive walk along left neighbours that returns the first one with the name. findTopCell
	 * does the same going upward.
	 */
	private RealCell findLeftCell(RealCell leftCell) {
		if (leftCell == null) {
			return null;
		}

		if (this.cellName.contentEquals(leftCell.getName())) {
			return leftCell;
		}

		return findLeftCell(leftCell.getLeftCell());
	}

	private RealCell findTopCell(RealCell topCell) {
		if (topCell == null) {
			return null;
		}

		if (this.cellName.contentEquals(topCell.getName())) {
			return topCell;
		}

		return findTopCell(topCell.getTopCell());
	}
}
