package com.dradador.report.core.definition.cell.style;

/**
 * 文字方向
 */
public enum TextDirection {
    horizontal, vertical
}
