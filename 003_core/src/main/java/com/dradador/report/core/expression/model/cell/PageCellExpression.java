/*
 * Looks up the cells registered under a page-cell name on the page being rendered. Construction
 * registers the name with the report. Outside a parse position, and when a current cell exists, it
 * also flags that cell as holding a lazy expression.
 */
package com.dradador.report.core.expression.model.cell;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.cell.ListCellData;
import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.List;
import java.util.Map;

public class PageCellExpression extends ComplexExpression {
	private String pageCellName;

	public PageCellExpression(String pageCellName, String oneNodeText) {
		super(oneNodeText);
		ReportHolder.getReport().addPageCell(pageCellName);

		if (ReportHolder.getParsePosition() == null && ReportHolder.getCurrentCell() != null) {
			ReportHolder.getCurrentCell().setContainLazyExpression(true);
		}

		this.pageCellName = pageCellName;
	}

	@Override
	protected ExpressionData<?> evaluate(ExecutionContext context) {
		Page page = context.getCurrentPage();
		// Evaluation needs a current page in the context, and without one it throws BaskException
		// quoting the expression text.
		if (page == null) {
			throw new BaskException("表达式【" + this.getText() + "】无法获取当前页信息");
		}

		Map<String, List<RealCell>> pageCellsMap = page.getPageCellsMap();
		// A page without a cell map, or without this name in its map, gives NullData instead of an
		// empty list.
		if (pageCellsMap == null || !pageCellsMap.containsKey(pageCellName)) {
			return new NullData();
		}

		List<RealCell> realCells = pageCellsMap.get(pageCellName);

		return new ListCellData(realCells);
	}

	@Override
	public FillExpression newFillExpression() {
		return null;
	}
}
