package com.dradador.report.core.database.model;

/**
 * 申请状态: 待审批, 通过, 拒绝, 退回
 */
public enum ApplyStatus {

    apply,
    pass,
    reject,
    fail
}
