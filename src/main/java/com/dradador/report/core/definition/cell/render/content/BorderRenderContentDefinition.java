package com.dradador.report.core.definition.cell.render.content;

import com.dradador.report.core.definition.cell.style.Border;

public class BorderRenderContentDefinition extends RenderContentDefinition {
    private Border leftBorder;
    private Border rightBorder;
    private Border topBorder;
    private Border bottomBorder;

    public BorderRenderContentDefinition() {
        super("border");
    }

    public Border getLeftBorder() {
        return this.leftBorder;
    }

    public Border getRightBorder() {
        return this.rightBorder;
    }

    public Border getTopBorder() {
        return this.topBorder;
    }

    public Border getBottomBorder() {
        return this.bottomBorder;
    }

    public void setLeftBorder(final Border leftBorder) {
        this.leftBorder = leftBorder;
    }

    public void setRightBorder(final Border rightBorder) {
        this.rightBorder = rightBorder;
    }

    public void setTopBorder(final Border topBorder) {
        this.topBorder = topBorder;
    }

    public void setBottomBorder(final Border bottomBorder) {
        this.bottomBorder = bottomBorder;
    }
}
