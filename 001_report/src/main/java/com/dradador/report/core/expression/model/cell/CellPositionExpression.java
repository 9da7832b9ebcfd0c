/*
 * Yields the 1-based expand position of a named cell as seen from the current cell. It uses the
 * current cell itself if it has that name, else the nearest left parent, else the nearest top
 * parent. An index of zero or less counts as 1, and no match gives NullData.
 */
package com.dradador.report.core.expression.model.cell;

import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.expression.ExpressionHolder;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

public class CellPositionExpression extends ComplexExpression {

	private String cellName;

	/**
	 * Registers the name as a related cell and asks the report to track expand indexes for it.
	 */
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
	protected ExpressionData<?> resolve(CellEvalContext context) {
		ReportInstance reportInstance = context.getReportInstance();
		// The context must carry a current cell, since its name is read straight away.
		RealCell cell = context.getCell();

		if (cell.getName().contentEquals(cellName)) {
			if (cell.getExpandIndex() > 0) {
				return new ObjectData(cell.getExpandIndex());
			} else {// no expand index: position 1
				return new ObjectData(1);
			}
		}

		// The target cell is processed only after the self-match test and before the parent chains
		// are searched.
		reportInstance.processTargetCell(cellName, context);

		// Left parents take precedence, so a cell with both a left and a top parent of this name
		// reports the left one's index.
		RealCell left = findLeftCell(cell.getLeftCell());
		if (left != null) {
			if (left.getExpandIndex() > 0) {
				return new ObjectData(left.getExpandIndex());
			} else {
				return new ObjectData(1);
			}
		}

		RealCell top = findTopCell(cell.getTopCell());
		if (top != null) {
			if (top.getExpandIndex() > 0) {
				return new ObjectData(top.getExpandIndex());
			} else {
				return new ObjectData(1);
			}
		}

		return new NullData();
	}

	/**
	 * Walks the left-parent chain recursively and returns the first cell named cellName, or null
	 * at the chain's end.
	 */
	private RealCell findLeftCell(RealCell parent) {
		if (parent == null) {
			return null;
		}

		if (cellName.contentEquals(parent.getName())) {
			return parent;
		}

		return findLeftCell(parent.getLeftCell());
	}

	private RealCell findTopCell(RealCell parent) {
		if (parent == null) {
			return null;
		}

		if (cellName.contentEquals(parent.getName())) {
			return parent;
		}

		return findTopCell(parent.getTopCell());
	}

	@Override
	protected Object execute(ExpressionContext context) {
		return resolve((CellEvalContext) context);
	}
}
