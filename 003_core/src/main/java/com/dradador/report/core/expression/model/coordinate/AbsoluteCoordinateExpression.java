/*
 * Picks the cell of a named group at a fixed position, counted from the start or, when reverse is
 * set, from the end.
 */
package com.dradador.report.core.expression.model.coordinate;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.coordinate.indicate.CellIndicate;
import com.dradador.report.core.expression.model.coordinate.indicate.IndicateType;
import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

/**
 * 绝对坐标表达式
 */
public class AbsoluteCoordinateExpression extends CoordinateExpression {

	/**
	 * 绝对坐标
	 */
	private int index;

	/**
	 * 是否是绝对式逆向
	 */
	private boolean reverse;

	public AbsoluteCoordinateExpression(String cellName, int index, boolean reverse, boolean leftMode, String text) {
		super(cellName, text, leftMode);

		// Registers the target cell on the report held by ReportHolder while the expression is
		// constructed, so a report must be held at that point.
		ReportHolder.getReport().addNeedLinkCell(cellName);

		this.index = index;
		this.reverse = reverse;
	}

	@Override
	public CellData<?> execute(ExecutionContext context, CellData<?> parentCellData) {
		// The target cell is processed before it is indicated; a non-null parent restricts the
		// choice to that parent's children.
		context.getReport().processTargetCell(cellName, context);

		return indicateCell(context, new CellIndicate(reverse ? IndicateType.absoluteReverse : IndicateType.absolute,
				index, parentCellData));
	}

	@Override
	public FillExpression newFillExpression() {
		return null;
	}
}
