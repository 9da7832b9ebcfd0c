/*
 * Mutable settings bean holding three short values, left, top and rotate, plus a TextStyle, each
 * with a plain getter and setter. Until they are set, the shorts are zero and the style is null.
 */
package com.dradador.report.core.model.watermaker;

import com.dradador.report.core.definition.TextStyle;

public class WatermakerStyle {
    private short left;
    private short top;
    private short rotate;

    private TextStyle style;

    public short getLeft() {
        return left;
    }

    public void setLeft(short left) {
        this.left = left;
    }

    public short getTop() {
        return top;
    }

    public void setTop(short top) {
        this.top = top;
    }

    public short getRotate() {
        return rotate;
    }

    public void setRotate(short rotate) {
        this.rotate = rotate;
    }

    public TextStyle getStyle() {
        return style;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
    }
}
