/*
 * Row style that extends Style with an optional height, null when unset, kept apart from Row's own
 * short height.
 */
package com.dradador.report.core.model.row;

import com.dradador.report.core.definition.cell.style.Style;

public class RowStyle extends Style {

    /**
     * 行高
     */
    private Short height;

    public Short getHeight() {
        return height;
    }

    public void setHeight(Short height) {
        this.height = height;
    }
}
