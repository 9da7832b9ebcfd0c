/*
 * Finds a copy of a named cell by moving a fixed number of steps to previous or following copies.
 * It starts from the copy found among the current cell's ancestors. The constructor registers the
 * name with the report, and each execution processes that target cell before building a relativeUp
 * or relativeDown indicate for evaluateIndicate.
 */
package com.dradador.report.core.expression.model.coordinate;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.coordinate.indicate.CellIndicate;
import com.dradador.report.core.expression.model.coordinate.indicate.IndicateType;
import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

/**
 * 描述某个特殊单元格的相对定位表达式。
 */
public class RelativeCoordinateExpression extends CoordinateExpression {
    private int offset;
    /**
     * True moves toward previous copies via getPrev and false toward following ones via getNext;
     * the sign of offset is ignored.
     */
    private boolean up;

    public RelativeCoordinateExpression(String cellName, int indexValue, boolean up, boolean horizontal, String script) {
        super(cellName, script, horizontal);

        // 添加将要引用到的单元格。
        ReportHolder.getReport().addNeedLinkCell(cellName);

        this.offset = indexValue;
        this.up = up;
    }

    @Override
    public CellData<?> execute(CellEvalContext context, CellData<?> cellData) {

        context.getReportInstance().processTargetCell(cellName, context);

        CellIndicate indicate = new CellIndicate(up ? IndicateType.relativeUp : IndicateType.relativeDown, offset, cellData);
        return evaluateIndicate(context, indicate);
    }

    @Override
    public FillExpression newFillExpression() {
        return null;
    }
}
