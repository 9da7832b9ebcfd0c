package com.dradador.report.core.definition.fill.submit.custom;

/**
 * 自定义提交的数据形式：实体对象或 Map
 */
public enum CustomFieldSource {
    entity, map
}
