package com.dradador.report.core.expression.model.data;

/**
 * 单元格引用结果
 */
public abstract class CellData<T> extends ExpressionData<T> {
}
