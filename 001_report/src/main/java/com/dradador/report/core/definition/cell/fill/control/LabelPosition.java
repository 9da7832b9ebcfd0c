/*
 * Label side used by the checkbox and radio controls, either left or right.
 */
package com.dradador.report.core.definition.cell.fill.control;

/**
 * 标签显示位置
 */
public enum LabelPosition {
    left, right
}
