package com.dradador.report.core.definition.cell.style;

/**
 * 单元格样式
 */
public class CellStyle extends Style {
    private TextDirection textDirection;
    private Integer letterSpacing;

    public TextDirection getTextDirection() {
        return this.textDirection;
    }

    public Integer getLetterSpacing() {
        return this.letterSpacing;
    }

    public void setTextDirection(final TextDirection textDirection) {
        this.textDirection = textDirection;
    }

    public void setLetterSpacing(final Integer letterSpacing) {
        this.letterSpacing = letterSpacing;
    }
}
