package com.dradador.report.core.model.sql.procedure;

/**
 * 存储过程出参：名称:类型（JDBC类型编号或 cursor）
 */
public class OutParameter {

    // JDBC 类型编号或 cursor
    private final String type;

    private final String name;

    private final int position;

    private final ParameterType parameterType;

    // 以中括号定义，值作为结果返回
    private final boolean out;

    public OutParameter(String type, String name, int position, ParameterType parameterType, boolean out) {
        this.type = type;
        this.name = name;
        this.position = position;
        this.parameterType = parameterType;
        this.out = out;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public ParameterType getParameterType() {
        return parameterType;
    }

    public boolean isOut() {
        return out;
    }
}
