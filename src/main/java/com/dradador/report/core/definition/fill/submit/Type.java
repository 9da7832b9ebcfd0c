package com.dradador.report.core.definition.fill.submit;

/**
 * 提交方式：SQL 或自定义处理器
 */
public enum Type {
    sql, custom
}
