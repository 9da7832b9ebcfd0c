/*
 * Builds a DatasetExpression from a primary node's getBody property: the getValue text picks the
 * aggregate type, and the getNameToken and getType texts go to the constructor. An optional
 * options statement becomes a single property condition, and an optional getSemicolon token sets
 * the order. supports checks for the body, and create relies on that check.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.definition.AggregateType;
import com.dradador.report.core.definition.cell.content.Order;
import com.dradador.report.core.dsl.IndexedAccessContext;
import com.dradador.report.core.dsl.MemberAccessContext;
import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.dsl.PropertyContext;
import com.dradador.report.core.dsl.StatementContext;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.DatasetExpression;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.condition.SinglePropertyCondition;

import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * 构造数据集对象
 */
public class DatasetExpressionBuilder implements ExpressionBuilder2 {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getBody() != null;
    }

    public DatasetExpression buildDataset(PrimaryContext context) {
        PropertyContext propertyContext = context.getBody();

        // valueOf looks the type up from the exact text, so the text must match one of the
        // AggregateType values.
        AggregateType funcType = AggregateType.valueOf(propertyContext.getValue().getText());
        DatasetExpression expression = new DatasetExpression(propertyContext.getNameToken().getText(),
                funcType, propertyContext.getType().getText(), propertyContext.getText());
        expression.setScript(context.getText());
        StatementContext optionsContext = propertyContext.getOptions();

        // Options are optional; without them no condition is set.
        if (optionsContext != null) {
            // Only two shapes are handled: a MemberAccessContext, and otherwise a cast to
            // IndexedAccessContext, which throws ClassCastException for any other StatementContext
            // subtype.
            if (optionsContext instanceof MemberAccessContext) {
                MemberAccessContext con = (MemberAccessContext) optionsContext;
                String left = con.getTarget().getText();
                Op operator = Op.parse(con.getDotToken().getText());
                ReportExpression right = ReportExpressionBuilder.buildOperand(con.getOperand());
                // The left side is raw text, while the right operand goes through
                // ReportExpressionBuilder.buildOperand; the last argument is true for member
                // access and false for the indexed branch.
                expression.setCondition(new SinglePropertyCondition(left, operator, right, con.getText(), true));
            } else {
                IndexedAccessContext con = (IndexedAccessContext) optionsContext;
                String left = con.getTerm().getText();
                Op operator = Op.parse(con.getDot().getText());
                ReportExpression right = ReportExpressionBuilder.buildOperand(con.getOperand());
                expression.setCondition(new SinglePropertyCondition(left, operator, right, con.getText(), false));
            }
        }

        // The order is looked up with Order.valueOf from the exact token text and is only set when
        // the token is present.
        TerminalNode orderContext = propertyContext.getSemicolon();
        if (orderContext != null) {
            expression.setOrder(Order.valueOf(orderContext.getText()));
        }
        return expression;
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildDataset(context);
    }
}
