package com.dradador.report.core.definition.cell.link;

/**
 * 链接类型
 */
public enum LinkType {

    /**
     * 报表类型
     */
    report,

    /**
     * 普通的 url 请求
     */
    web,

    /**
     * 参数类型
     */
    parameter,

    /**
     * js 类型
     */
    js
}
