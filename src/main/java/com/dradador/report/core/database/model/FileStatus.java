package com.dradador.report.core.database.model;

/**
 * 文件状态: 设计中, 申请上线中, 已上线, 申请被拒绝
 */
public enum FileStatus {

    design,
    apply,
    online,
    reject
}
