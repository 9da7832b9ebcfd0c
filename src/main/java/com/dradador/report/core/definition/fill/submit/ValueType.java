package com.dradador.report.core.definition.fill.submit;

/**
 * 提交字段取值方式
 */
public enum ValueType {
    cell, expression
}
