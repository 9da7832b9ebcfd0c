package com.dradador.report.core.definition;

/**
 * 数据集单元格的聚合方式
 */
public enum AggregateType {
    select, group, expressiongroup, conditiongroup, sum, avg, count, countd, max, min, variance, std, percentile
}
