package com.dradador.report.core.definition.cell;

/**
 * 单元格格式化类型
 */
public enum FormatType {
    text, number, date, currency, custom
}
