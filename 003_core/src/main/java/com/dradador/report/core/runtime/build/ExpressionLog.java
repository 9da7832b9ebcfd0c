package com.dradador.report.core.runtime.build;

public class ExpressionLog {

    private String expression;
    private ExpressionLog parentLog;

    public ExpressionLog(String expression, ExpressionLog parentLog) {
        this.expression = expression;
        this.parentLog = parentLog;
    }

    public String getExpression() {
        return expression;
    }

    public ExpressionLog getParentLog() {
        return parentLog;
    }

    public void resetLastExpressionLog(ExpressionLog log) {
        log.parentLog = this;
    }
}
