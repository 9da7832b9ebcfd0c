/*
 * Selects a cell at a numbered offset above or below a named cell. Construction registers the name
 * as needing links and keeps the offset and direction. execute has the report process the named
 * cell first, then passes the direction, offset and incoming data to indicateCell.
 */
package com.dradador.report.core.expression.model.coordinate;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.coordinate.indicate.CellIndicate;
import com.dradador.report.core.expression.model.coordinate.indicate.IndicateType;
import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

public class RelativeCoordinateExpression extends CoordinateExpression {
    private int offset;
    private boolean up;

    public RelativeCoordinateExpression(String cellName, int index, boolean isUp, boolean isLeft, String text) {
        super(cellName, text, isLeft);

        ReportHolder.getReport().addNeedLinkCell(cellName);

        this.offset = index;
        this.up = isUp;
    }

    @Override
    public CellData<?> execute(ExecutionContext context,CellData<?> data) {

        context.getReport().processTargetCell(this.cellName, context);

        // The up flag picks relativeUp or relativeDown, and the offset is passed on unchanged.
        return indicateCell(context, new CellIndicate(up ? IndicateType.relativeUp : IndicateType.relativeDown, offset, data));
    }

    @Override
    public FillExpression newFillExpression() {
        return null;
    }
}
