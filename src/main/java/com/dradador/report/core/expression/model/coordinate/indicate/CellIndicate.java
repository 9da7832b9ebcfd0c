package com.dradador.report.core.expression.model.coordinate.indicate;

import com.dradador.report.core.expression.model.data.CellData;

/**
 * 坐标定位：定位方式、偏移量（或位置）以及上一级坐标定位到的单元格
 */
public class CellIndicate {
    private final IndicateType type;
    private final int offset;
    private final CellData<?> data;

    public CellIndicate(IndicateType type, int offset, CellData<?> data) {
        this.type = type;
        this.offset = offset;
        this.data = data;
    }

    public IndicateType getType() {
        return type;
    }

    public int getOffset() {
        return offset;
    }

    public CellData<?> getData() {
        return data;
    }
}
