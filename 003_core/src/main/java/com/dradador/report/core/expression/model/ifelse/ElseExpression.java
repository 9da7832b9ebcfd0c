/*
 * Represents the unconditional else branch of an if chain. Evaluating it runs its block and wraps
 * the result, and its fill expression is an ElseFillExpression built from the block's own fill
 * expression.
 */
package com.dradador.report.core.expression.model.ifelse;

import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.ifelse.ElseFillExpression;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.ExecutionContext;

public class ElseExpression extends ComplexExpression {
    private Expression block;

    public ElseExpression(Expression block, String text) {
        super(text);

        this.block = block;
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        // Runs the block with no condition; IfExpression reaches this only when no earlier branch
        // produced a result.
        ExpressionData<?> data = evaluateOperand(block, context);
        return toData(data);
    }

    @Override
    public FillExpression newFillExpression() {
        return new ElseFillExpression(block.newFillExpression(), getText());
    }

    public Expression getBlock() {
        return block;
    }
}
