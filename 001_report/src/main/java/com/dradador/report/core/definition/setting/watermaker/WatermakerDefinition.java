/*
 * Carries watermark settings: text, left and top offsets, rotation, text style and an enable flag.
 */
package com.dradador.report.core.definition.setting.watermaker;

import com.dradador.report.core.definition.TextStyle;

public class WatermakerDefinition {

    private boolean enable =true;

    private String text;

    private short left;

    private short top;

    private short rotate;

    private TextStyle style;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * left, top and rotate are shorts and read 0 until they are set.
     */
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

    /**
     * enable starts as true and has no setter in this class.
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * Returns null until setStyle is called.
     */
    public TextStyle getStyle() {
        return style;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
    }
}
