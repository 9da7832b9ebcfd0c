package com.dradador.report.core.definition.cell.content;

/**
 * 条码取值方式：表达式或数据集字段
 */
public enum BarcodeValueType {
    expression, dataset
}
