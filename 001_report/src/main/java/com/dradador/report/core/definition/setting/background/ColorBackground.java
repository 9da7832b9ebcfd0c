/*
 * Background that carries a color string and a float opacity and always reports the color type.
 */
package com.dradador.report.core.definition.setting.background;

public class ColorBackground extends Background {
    /**
     * 颜色
     */
    private String color;

    /**
     * 透明度
     */

    private float opacity = 1;

    /**
     * Only the print flag is taken here; color stays null until setColor, and opacity keeps its
     * default of 1.
     */
    public ColorBackground(boolean enablePrint) {
        super(enablePrint);
    }

    @Override
    public BackgroundType getType() {
        return BackgroundType.color;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getOpacity() {
        return opacity;
    }

    /**
     * No range check is made, so values outside 0 to 1 are stored as given.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
