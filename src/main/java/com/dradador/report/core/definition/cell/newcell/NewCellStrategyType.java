package com.dradador.report.core.definition.cell.newcell;

/**
 * 新增单元格策略类型：none 不处理，copy 复制原值，expression 按表达式计算
 */
public enum NewCellStrategyType {
    none, copy, expression
}
