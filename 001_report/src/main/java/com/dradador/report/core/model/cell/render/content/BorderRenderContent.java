/*
 * Copies up to four configured borders onto the style picked by the scope. The sides are filled
 * through setters after construction, so only the sides set before execute runs are applied.
 */
package com.dradador.report.core.model.cell.render.content;

import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.definition.cell.style.Border;
import com.dradador.report.core.definition.cell.style.Style;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellEvalContext;

public class BorderRenderContent extends RenderContent {
    private Border leftBorder;

    private Border rightBorder;

    private Border topBorder;

    private Border bottomBorder;

    public BorderRenderContent(String name, Scope scope) {
        super(name, scope);
    }

    @Override
    public void execute(CellEvalContext context, RealCell cell) {
        Style style = getOrCreateStyle(cell);

        // Each side is written only when non-null, so an unset side keeps the style's existing
        // border instead of clearing it. For example, setting only the top border changes just the
        // top edge and leaves left, right and bottom as they were.
        if (leftBorder != null) {
            style.setLeftBorder(leftBorder);
        }

        if (rightBorder != null) {
            style.setRightBorder(rightBorder);
        }

        if (topBorder != null) {
            style.setTopBorder(topBorder);
        }

        if (bottomBorder != null) {
            style.setBottomBorder(bottomBorder);
        }
    }

    public void setLeftBorder(Border leftBorder) {
        this.leftBorder = leftBorder;
    }

    public void setRightBorder(Border rightBorder) {
        this.rightBorder = rightBorder;
    }

    public void setTopBorder(Border topBorder) {
        this.topBorder = topBorder;
    }

    public void setBottomBorder(Border bottomBorder) {
        this.bottomBorder = bottomBorder;
    }

}
