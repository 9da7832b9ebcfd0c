/*
 * Finds one expanded copy of a named cell by its position, counting from the first copy or, when
 * reverse is set, from the last. The constructor registers the referenced name with the report
 * being built. Each execution processes that target cell first. It then passes an absolute or
 * absoluteReverse indicate to evaluateIndicate.
 */
package com.dradador.report.core.expression.model.coordinate;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.coordinate.indicate.CellIndicate;
import com.dradador.report.core.expression.model.coordinate.indicate.IndicateType;
import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

public class AbsoluteCoordinateExpression extends CoordinateExpression {
    private int offset;
    private boolean reverse;

    public AbsoluteCoordinateExpression(String reference, int indexValue, boolean reverse, boolean horizontal, String script) {
        super(reference, script, horizontal);

        // 添加将要引用到的单元格。
        ReportHolder.getReport().addNeedLinkCell(reference);

        this.offset = indexValue;
        this.reverse = reverse;
    }

    @Override
    public CellData<?> execute(CellEvalContext context, CellData<?> cellData) {

        context.getReportInstance().processTargetCell(cellName, context);

        // Passing the parent data makes evaluateIndicate pick among the children of an earlier
        // step's cell, not the current cell's ancestors.
        CellIndicate indicate = new CellIndicate(reverse ? IndicateType.absoluteReverse : IndicateType.absolute, offset, cellData);
        return evaluateIndicate(context, indicate);
    }

    @Override
    public FillExpression newFillExpression() {
        return null;
    }
}
