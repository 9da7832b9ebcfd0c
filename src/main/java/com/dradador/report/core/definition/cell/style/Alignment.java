package com.dradador.report.core.definition.cell.style;

/**
 * 对齐方式：水平 left/center/right，垂直 top/middle/bottom
 */
public enum Alignment {
    left, center, right, top, middle, bottom
}
