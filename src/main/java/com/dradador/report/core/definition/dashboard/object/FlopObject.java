package com.dradador.report.core.definition.dashboard.object;

import com.dradador.report.core.model.dashboard.object.FlopStyle;

/**
 * 翻牌器对象定义。
 */
public class FlopObject extends ObjectDefinition {

    private String dataset;

    private String field;

    private int[] number;

    private String content;

    private int toFixed;

    private String textAlign;

    private int rowGap;

    private String animationCurve;

    private String animationFrame;

    private String width;

    private String height;

    private FlopStyle style;

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public int[] getNumber() {
        return number;
    }

    public void setNumber(int[] number) {
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getToFixed() {
        return toFixed;
    }

    public void setToFixed(int toFixed) {
        this.toFixed = toFixed;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public int getRowGap() {
        return rowGap;
    }

    public void setRowGap(int rowGap) {
        this.rowGap = rowGap;
    }

    public String getAnimationCurve() {
        return animationCurve;
    }

    public void setAnimationCurve(String animationCurve) {
        this.animationCurve = animationCurve;
    }

    public String getAnimationFrame() {
        return animationFrame;
    }

    public void setAnimationFrame(String animationFrame) {
        this.animationFrame = animationFrame;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public FlopStyle getStyle() {
        return style;
    }

    public void setStyle(FlopStyle style) {
        this.style = style;
    }
}
