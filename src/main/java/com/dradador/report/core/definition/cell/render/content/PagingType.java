package com.dradador.report.core.definition.cell.render.content;

/**
 * 条件分页：在单元格所在行之前或之后分页
 */
public enum PagingType {
    before, after
}
