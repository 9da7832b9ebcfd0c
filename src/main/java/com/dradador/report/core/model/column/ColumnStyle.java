package com.dradador.report.core.model.column;

import com.dradador.report.core.definition.cell.style.Style;

/**
 * 列样式
 */
public class ColumnStyle extends Style {

    // 列宽
    private Integer width;

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
