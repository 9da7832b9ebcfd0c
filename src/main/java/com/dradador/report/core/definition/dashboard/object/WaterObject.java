package com.dradador.report.core.definition.dashboard.object;

/**
 * 水球图对象定义。
 */
public class WaterObject extends ObjectDefinition {

    private String dataset;

    private String field;

    private String shape;

    private String[] colors;

    private int waveNum;

    private int waveHeight;

    private String waveOpacity;

    private String formatter;

    private String width;

    private String height;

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

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String[] getColors() {
        return colors;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public int getWaveNum() {
        return waveNum;
    }

    public void setWaveNum(int waveNum) {
        this.waveNum = waveNum;
    }

    public int getWaveHeight() {
        return waveHeight;
    }

    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
    }

    public String getWaveOpacity() {
        return waveOpacity;
    }

    public void setWaveOpacity(String waveOpacity) {
        this.waveOpacity = waveOpacity;
    }

    public String getFormatter() {
        return formatter;
    }

    public void setFormatter(String formatter) {
        this.formatter = formatter;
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
}
