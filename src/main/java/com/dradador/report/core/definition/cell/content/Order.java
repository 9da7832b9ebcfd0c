package com.dradador.report.core.definition.cell.content;

/**
 * 排序方式
 */
public enum Order {
    none, asc, desc, custom
}
