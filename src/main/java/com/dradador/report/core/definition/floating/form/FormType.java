package com.dradador.report.core.definition.floating.form;

/**
 * 表单元素类型
 */
public enum FormType {
    text, select, multiselect, radio, checkbox, date, datetime, button
}
