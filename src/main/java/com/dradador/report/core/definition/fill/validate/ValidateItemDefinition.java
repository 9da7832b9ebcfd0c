package com.dradador.report.core.definition.fill.validate;

public class ValidateItemDefinition {
    private String name;
    // 校验表达式
    private String expr;

    public ValidateItemDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getExpr() {
        return this.expr;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setExpr(final String expr) {
        this.expr = expr;
    }
}
