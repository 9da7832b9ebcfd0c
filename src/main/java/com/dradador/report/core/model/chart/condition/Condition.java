package com.dradador.report.core.model.chart.condition;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * 图表条件：左侧取值名、比较符、右侧值
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Condition implements Serializable {
    private static final long serialVersionUID = 1L;
    private String leftExpression;
    private String op;
    private String rightExpression;

    public String getLeftExpression() {
        return this.leftExpression;
    }

    public String getOp() {
        return this.op;
    }

    public String getRightExpression() {
        return this.rightExpression;
    }

    public void setLeftExpression(final String leftExpression) {
        this.leftExpression = leftExpression;
    }

    public void setOp(final String op) {
        this.op = op;
    }

    public void setRightExpression(final String rightExpression) {
        this.rightExpression = rightExpression;
    }
}
