package com.dradador.report.core.definition.cell.link.report;

public enum ParamSendType {
    /**
     * 发送 GET 请求
     */
    get,

    /**
     * 发送 POST 请求
     */
    post
}
