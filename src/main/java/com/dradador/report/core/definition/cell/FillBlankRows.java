package com.dradador.report.core.definition.cell;

/**
 * 补空白行：行数补足为 multiple 的倍数
 */
public class FillBlankRows {
    private int multiple;

    public FillBlankRows(int multiple) {
        this.multiple = multiple;
    }

    public int getMultiple() {
        return this.multiple;
    }

    public void setMultiple(final int multiple) {
        this.multiple = multiple;
    }
}
