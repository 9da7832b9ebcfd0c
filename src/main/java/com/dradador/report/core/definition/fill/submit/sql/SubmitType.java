package com.dradador.report.core.definition.fill.submit.sql;

/**
 * 提交类型
 */
public enum SubmitType {
    auto, insert, updateinsert, delete, clean
}
