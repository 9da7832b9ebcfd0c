/*
 * Declares one constant per table name, among them BASK_REPORT_PROPERTY, where AcquireDbidAction
 * keeps its counters, plus a final DEFAULT constant. The constants carry no fields or methods, so
 * they are told apart only by name and ordinal.
 */
package com.dradador.report.core.database.util;

/**
 * Ordinals follow declaration order, so inserting a constant mid-list changes the ordinal of every
 * later constant, DEFAULT included.
 */
public enum IDType {
    /**
     * 配置属性
     */
    BASK_REPORT_PROPERTY,
    /**
     * 报表文件
     */
    BASK_REPORT_FILE,
    /**
     * 角色
     */
    BASK_REPORT_ROLE,
    /**
     * 用户角色
     */
    BASK_REPORT_USERROLE,
    /**
     * 用户权限
     */
    BASK_REPORT_AUTHORITY,
    /**
     * 用户菜单
     */
    BASK_REPORT_MENU,

    /**
     * URL
     */
    BASK_REPORT_URL,

    /**
     * 已发布的报表文件
     */
    BASK_REPORT_DEPLOYED_FILE,

    /**
     * 已发布的报表文件授权
     */
    BASK_REPORT_DEPLOYED_FILE_AUTH,

    /**
     * 申请记录
     */
    BASK_REPORT_APPLY,

    /**
     * 申请记录明细
     */
    BASK_REPORT_APPLY_DETAIL,

    /**
     * 接口配置
     */
    BASK_REPORT_URL_CONFIG,

    /**
     * 文件分享表
     */
    BASK_REPORT_FILE_SHARE,

    /**
     * 文件分享人员表
     */
    BASK_REPORT_FILE_SHARE_USER,
    /**
     * 用户登录日志表
     */
    BASK_REPORT_LOG_USERLOGIN,
    /**
     * 操作日志表
     */
    BASK_REPORT_LOG_OPERATION,
    /**
     * 文件日志表
     */
    BASK_REPORT_LOG_FILE,

    /**
     * 附件文件
     */
    BASK_ADAPT_ATTACHMENT_FILE,

    /**
     * 默认
     */
    DEFAULT;
}
