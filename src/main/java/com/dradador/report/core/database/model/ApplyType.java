package com.dradador.report.core.database.model;

/**
 * 申请类型: 上线, 下线
 */
public enum ApplyType {

    online,
    offline
}
