package com.dradador.report.core.model.sql.procedure;

public enum ParameterType {

    /**
     * 游标类型
     */
    cursor,

    /**
     * 输出类型
     */
    out,

    /**
     * 输入输出类型
     */
    inout

}
