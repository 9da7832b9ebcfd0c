package com.dradador.report.core.definition.fill.submit.sql;

/**
 * 清空提交时清空全部数据或按自定义 SQL 清空
 */
public enum CleanType {
    all, custom
}
