package com.dradador.report.core.definition.dashboard.object;

import com.dradador.report.core.model.dashboard.object.SlidetableField;

import java.util.List;

/**
 * 轮播表对象定义。
 */
public class SlidetableObject extends ObjectDefinition {

    private String dataset;

    private List<SlidetableField> fields;

    private boolean index;

    private String indexHeader;

    private String carousel;

    private String headerBGC;

    private String oddRowBGC;

    private String evenRowBGC;

    private int waitTime;

    private int headerHeight;

    private boolean hoverPause;

    private int rowNum;

    private String width;

    private String height;

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public List<SlidetableField> getFields() {
        return fields;
    }

    public void setFields(List<SlidetableField> fields) {
        this.fields = fields;
    }

    public boolean isIndex() {
        return index;
    }

    public void setIndex(boolean index) {
        this.index = index;
    }

    public String getIndexHeader() {
        return indexHeader;
    }

    public void setIndexHeader(String indexHeader) {
        this.indexHeader = indexHeader;
    }

    public String getCarousel() {
        return carousel;
    }

    public void setCarousel(String carousel) {
        this.carousel = carousel;
    }

    public String getHeaderBGC() {
        return headerBGC;
    }

    public void setHeaderBGC(String headerBGC) {
        this.headerBGC = headerBGC;
    }

    public String getOddRowBGC() {
        return oddRowBGC;
    }

    public void setOddRowBGC(String oddRowBGC) {
        this.oddRowBGC = oddRowBGC;
    }

    public String getEvenRowBGC() {
        return evenRowBGC;
    }

    public void setEvenRowBGC(String evenRowBGC) {
        this.evenRowBGC = evenRowBGC;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public boolean isHoverPause() {
        return hoverPause;
    }

    public void setHoverPause(boolean hoverPause) {
        this.hoverPause = hoverPause;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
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
