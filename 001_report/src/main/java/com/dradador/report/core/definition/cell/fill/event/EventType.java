package com.dradador.report.core.definition.cell.fill.event;

/**
 * 事件类型
 */
public enum EventType {
    /**
     * 点击
     */
    click,

    /**
     * 值改变
     */
    change,

    /**
     * 获得焦点
     */
    focus
}
