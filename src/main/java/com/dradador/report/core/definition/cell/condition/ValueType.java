package com.dradador.report.core.definition.cell.condition;

/**
 * 条件值类型
 */
public enum ValueType {
    expression, dataset
}
