package com.dradador.report.core.definition.cell.style;

/**
 * 边框线型，名称与 CSS 的 border-style 相同
 */
public enum BorderStyle {
    solid, dashed, dotted, none
}
