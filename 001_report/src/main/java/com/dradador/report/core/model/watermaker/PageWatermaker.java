/*
 * Holds a fixed text string and its WatermakerStyle, both set once in the constructor and exposed
 * only through getters.
 */
package com.dradador.report.core.model.watermaker;

public class PageWatermaker {
    private String text;
    private WatermakerStyle style;

    public PageWatermaker(String text, WatermakerStyle style){
        this.text = text;
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public WatermakerStyle getStyle() {
        return style;
    }
}
