package com.dradador.report.core.model.cell;

/**
 * 单元格表达式或数据集引用到的单元格
 */
public class RelationCell {

    private final String cellName;

    // 是否需要把被引用单元格放到报表实例（报表级引用）
    private boolean appendReport;

    public RelationCell(String cellName) {
        this.cellName = cellName;
    }

    public RelationCell(String cellName, boolean appendReport) {
        this.cellName = cellName;
        this.appendReport = appendReport;
    }

    public String getCellName() {
        return cellName;
    }

    public boolean isAppendReport() {
        return appendReport;
    }

    public void setAppendReport(boolean appendReport) {
        this.appendReport = appendReport;
    }
}
