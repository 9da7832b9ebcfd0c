package com.dradador.report.core.definition.floating.form;

/**
 * 表单元素的输入方式
 */
public enum EditorType {
    text, date, datetime, year, month
}
