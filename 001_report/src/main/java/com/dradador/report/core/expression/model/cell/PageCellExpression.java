/*
 * Returns the cells registered under a page-cell name on the page being evaluated. The constructor
 * registers the name with the report and may flag the current cell as holding a lazy expression.
 * resolve then reads the page's map of page cells for that name.
 */
package com.dradador.report.core.expression.model.cell;

import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.cell.ListCellData;
import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.List;
import java.util.Map;

public class PageCellExpression extends ComplexExpression {

	private String pageCellName;

	public PageCellExpression(String pageCellName, String script) {
		// The full script goes to the base class, while the page-cell name is kept separately for
		// the map lookup.
		super(script);
		ReportHolder.getReport().addPageCell(pageCellName);

		// outside a parse position, the current cell is marked as holding a lazy expression
		if (ReportHolder.getParsePosition() == null && ReportHolder.getCurrentCell() != null) {
			ReportHolder.getCurrentCell().setContainLazyExpression(true);
		}

		this.pageCellName = pageCellName;
	}

	@Override
	protected ExpressionData<?> resolve(CellEvalContext context) {
		Page page = context.getPage();

		// A page is mandatory, so evaluating outside one throws rather than returning empty data.
		if (page == null) {
			throw new BaskReportException("表达式【" + getScript() + "】无法获取当前页信息");
		}

		Map<String, List<RealCell>> pageCellsMap = page.getPageCellsMap();

		// A missing map or an unknown name yields NullData, while a present but empty list still
		// yields ListCellData.
		if (pageCellsMap == null || !pageCellsMap.containsKey(pageCellName)) {
			return new NullData();
		} else {
			List<RealCell> cells = pageCellsMap.get(pageCellName);
			return new ListCellData(cells);
		}
	}

	@Override
	public FillExpression newFillExpression() {
		return null;
	}

	@Override
	protected Object execute(ExpressionContext context) {
		return resolve((CellEvalContext) context);
	}
}
