package com.dradador.report.core.definition.cell.fill.verify;

/**
 * 校验类型
 */
public enum VerifyType {

    /**
     * 无校验
     */
    none,

    /**
     * 长度校验
     */
    length,

    /**
     * 数字类型
     */
    integer,

    /**
     * 小数类型
     */
    decimal,

    /**
     * 电子邮箱类型
     */
    email,

    /**
     * 手机号类型
     */
    mobile,

    /**
     * 电话类型
     */
    phone,

    /**
     * 身份证类型
     */
    id,

    /**
     * 邮政编码类型
     */
    post,

    /**
     * 自定义校验类型
     */
    custom
}
