package com.dradador.report.core.definition.cell.newcell;

/**
 * 填报时新增单元格取值的策略
 */
public class NewCellStrategyDefinition {
    private NewCellStrategyType type;
    private String expression;

    public NewCellStrategyDefinition(NewCellStrategyType type) {
        this.type = type;
    }

    public NewCellStrategyType getType() {
        return this.type;
    }

    public String getExpression() {
        return this.expression;
    }

    public void setType(final NewCellStrategyType type) {
        this.type = type;
    }

    public void setExpression(final String expression) {
        this.expression = expression;
    }
}
