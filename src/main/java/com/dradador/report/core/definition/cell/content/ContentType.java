package com.dradador.report.core.definition.cell.content;

/**
 * 单元格内容类型
 */
public enum ContentType {
    text, dataset, expression, image, barcode, qrcode, chart, crosstab
}
