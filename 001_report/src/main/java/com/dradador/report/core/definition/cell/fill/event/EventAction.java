package com.dradador.report.core.definition.cell.fill.event;

public enum EventAction {
    /**
     * 执行 Javascript
     */
    js,

    /**
     * 保存
     */
    save,

    /**
     * 邮件发送
     */
    email,

    /**
     * 插入明细记录
     */
    insert,

    /**
     * 删除明细记录
     */
    delete
}
