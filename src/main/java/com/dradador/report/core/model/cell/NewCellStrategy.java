package com.dradador.report.core.model.cell;

import com.dradador.report.core.definition.cell.newcell.NewCellStrategyType;
import com.dradador.report.core.expression.fe.FillExpression;

/**
 * 填报时新增单元格取值的策略
 */
public class NewCellStrategy {

    private final NewCellStrategyType type;

    private FillExpression expression;

    public NewCellStrategy(NewCellStrategyType type) {
        this.type = type;
    }

    public NewCellStrategyType getType() {
        return type;
    }

    public FillExpression getExpression() {
        return expression;
    }

    public void setExpression(FillExpression expression) {
        this.expression = expression;
    }
}
