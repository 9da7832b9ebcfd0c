package com.dradador.report.core.definition.cell.content;

/**
 * 单元格内容定义
 */
public interface ContentDefinition {
    ContentType getType();
}
