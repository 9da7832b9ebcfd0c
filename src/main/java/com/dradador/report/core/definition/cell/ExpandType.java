package com.dradador.report.core.definition.cell;

/**
 * 单元格扩展方向
 */
public enum ExpandType {
    none, down, right
}
