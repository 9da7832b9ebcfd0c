/*
 * Control kinds, and each concrete ControlDefinition returns one of them from getType().
 */
package com.dradador.report.core.definition.cell.fill.control;

/**
 * 控件类型
 */
public enum ControlType {
    none,
    text,
    textarea,
    password,
    date,
    datetime,
    select,
    multiselect,
    radio,
    checkbox,
    file,
    button
}
