/*
 * Builds a DatasetExpression from a dataset selector in a parsed expression: an aggregate type,
 * the dataset and field texts, an optional single-property filter and an optional sort order.
 * matches accepts a context only when it has a selector, and build passes it on to buildDataset,
 * which reads every part from the selector's child nodes.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.definition.AggregateType;
import com.dradador.report.core.definition.cell.content.Order;
import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.dsl.ExpressionContext2;
import com.dradador.report.core.dsl.CompoundFilterContext;
import com.dradador.report.core.dsl.NegatedContext;
import com.dradador.report.core.dsl.SelectorContext;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.DatasetExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.condition.SinglePropertyCondition;

import org.antlr.v4.runtime.tree.TerminalNode;

public class DatasetBuilder2 implements ExpressionBuilder {

    public DatasetExpression buildDataset(ExpressionContext ctx) {
        SelectorContext c = ctx.getSelector();
        // AggregateType.valueOf needs the operand text to match an enum constant name exactly,
        // case included; any other text throws IllegalArgumentException.
        AggregateType agg = AggregateType.valueOf(c.getOperand().getText());
        // The constructor gets only the selector's text, while setText stores the text of the
        // whole surrounding expression.
        DatasetExpression ds = new DatasetExpression(c.getLeftToken().getText(), agg, c.getExpression().getText(), c.getText());
        ds.setText(ctx.getText());
        ExpressionContext2 tail = c.getTail();
        if (tail != null) {
            // A negated tail builds the condition with the last flag true; any other tail is cast
            // to CompoundFilterContext and gets false, so a tail of some third type would throw
            // ClassCastException.
            if (tail instanceof NegatedContext) {
                NegatedContext negatedContext = (NegatedContext) tail;
                String operandText = negatedContext.getField().getText();
                String opText = negatedContext.getOperator().getText();
                Op op = Op.parse(opText);
                // Only the right operand is parsed as an expression; the field and operator are
                // taken as plain text, with Op.parse mapping the operator.
                Expression right = ExpressionUtils.parseExpr(negatedContext.getRightOperand());
                SinglePropertyCondition condition = new SinglePropertyCondition(operandText, op, right, negatedContext.getText(), true);
                ds.setCondition(condition);
            } else {
                CompoundFilterContext compoundFilterContext = (CompoundFilterContext) tail;
                String operandText = compoundFilterContext.getField().getText();
                String opText = compoundFilterContext.getOperator().getText();
                Op op = Op.parse(opText);
                Expression right = ExpressionUtils.parseExpr(compoundFilterContext.getRightOperand());
                SinglePropertyCondition condition = new SinglePropertyCondition(operandText, op, right, compoundFilterContext.getText(), false);
                ds.setCondition(condition);
            }
        }
        TerminalNode keywordToken = c.getKeywordToken();
        if (null != keywordToken) {
            String text = keywordToken.getText();
            // Order.valueOf follows the same exact-name rule, so keyword text that names no
            // constant throws IllegalArgumentException.
            ds.setOrder(Order.valueOf(text));
        }
        return ds;
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        return ctx.getSelector() != null;
    }

    @Override
    public Expression build(ExpressionContext ctx) {
        return buildDataset(ctx);
    }
}
