/*
 * Evaluates a flat sequence of operands and operators, such as 2+3*4, with two stacks: operands
 * are pushed as they are computed and operators as they are met. After every operand, reduce folds
 * the stacks so that *, / and % bind tighter than + and -. Child expressions are added in order
 * through addExpr before evaluation. The final value is the single operand left, or NullData when
 * no operand was produced.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.fe.CompositeFillExpression;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.coordinate.RelativeCellExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 复合表达式
 */
public class CompositeExpression extends ComplexExpression {

    private List<Expression> exprs = new ArrayList<>();

    public CompositeExpression(String text) {
        super(text);
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        // Operands may be raw values or ExpressionData objects; they are unwrapped only when an
        // operator is applied to them.
        Stack<Object> items = new Stack<>(); // 操作数
        Stack<Arith> operations = new Stack<>(); // 运算符

        for (Expression expr : exprs) {
            if (expr instanceof ArithExpression) {
                ArithExpression expression = (ArithExpression) expr;
                operations.push(expression.getArith());
            } else if (expr instanceof SimpleExpression) {
                SimpleExpression simpleExpression = (SimpleExpression) expr;
                items.push(simpleExpression.getData());
                reduce(items, operations, false);
            } else if (expr instanceof ComplexExpression) {
                ComplexExpression expression = (ComplexExpression) expr;
                // A complex child runs through doExecute, so it gets its own log entry. A result
                // flagged needReturn ends this evaluation at once and discards whatever the stacks
                // hold, and a null result pushes nothing.
                ExpressionData<?> result = expression.doExecute(context);
                if (result != null) {
                    if (result.needReturn()) {
                        return result;
                    }
                    items.push(result);
                    reduce(items, operations, false);
                }
            } else if (expr instanceof RelativeCellExpression) {
                RelativeCellExpression expression = (RelativeCellExpression) expr;
                // Relative cell references are evaluated against the context's coordinate data and
                // pushed like any other operand.
                ExpressionData<?> result = expression.execute(context, context.getCoordinateData());
                items.push(result);
                reduce(items, operations, false);
            }
        }

        // The destroy pass applies the one pending operator to the last two operands, for example
        // the + left over from 2+3*4, giving 2+12 = 14.
        if (items.size() > 1) {
            reduce(items, operations, true);
        }

        if (items.size() > 0) {
            Object obj = items.pop();
            if (obj instanceof ExpressionData) {
                return (ExpressionData<?>) obj;
            }
            return new ObjectData(obj);
        }

        return new NullData();
    }

    /**
     * With one pending operator, *, / and % are applied at once, while + and - wait because a
     * higher-priority operator may follow. With two pending operators and a + or - on top, the
     * earlier operator is applied to the two bottom operands; with a higher operator on top, that
     * operator is applied to the two top operands. Trace 2+3*4: after 4 the stack holds Add and
     * Multiply, so 3*4 becomes 12 and Add is pushed back, leaving 2 and 12 for the final pass.
     */
    private void reduce(Stack<Object> items, Stack<Arith> operations, boolean destroy) {
        if (destroy) {
            if (operations.size() == 1) {
                Arith operation = operations.pop();
                Object opr2 = unwrap(items.pop());
                Object opr1 = unwrap(items.pop());
                items.push(operation.doArith(opr1, opr2));
            }
        } else if (operations.size() == 1) {
            Arith operation = operations.peek();
            //栈底运算符是+-时不满足，因为后面可能有优先级更高的*/
            if (!operation.equals(Arith.Add) && !operation.equals(Arith.Subtract)) {
                operation = operations.pop();
                Object opr2 = unwrap(items.pop());
                Object opr1 = unwrap(items.pop());
                items.push(operation.doArith(opr1, opr2));
            }
        } else if (operations.size() == 2) { // 表达式中同时有 + - 和 * / 运算
            Arith operation = operations.pop();
            Arith lastoperation = operations.pop();
            // For 2+3-4, on reaching 4 the earlier Add is applied to the bottom operands 2 and 3,
            // and the operand 4 is pushed back above the 5. Only Subtract stays pending, and the
            // final pass turns it into 1.
            if (operation.equals(Arith.Add) || operation.equals(Arith.Subtract)) { // 栈顶运算符是+-时，执行栈底元素
                Object opr1 = unwrap(items.get(0));
                Object opr2 = unwrap(items.get(1));
                items.remove(0);
                items.remove(0);
                Object value = lastoperation.doArith(opr1, opr2);
                Object opr = unwrap(items.pop());
                items.push(value);
                items.push(opr);
                operations.push(operation);
            } else { // 否则栈顶运算符优先执行
                Object opr2 = unwrap(items.pop());
                Object opr1 = unwrap(items.pop());
                Object value = operation.doArith(opr1, opr2);
                operations.push(lastoperation);
                items.push(value);
            }
        }
    }

    /**
     * Arithmetic works on plain values, so ExpressionData operands are first converted through
     * ExpressionUtils.buildExpressionData.
     */
    private Object unwrap(Object value) {
        if (value instanceof ExpressionData) {
            return ExpressionUtils.buildExpressionData((ExpressionData<?>) value);
        }
        return value;
    }


    @Override
    public FillExpression newFillExpression() {
        // Children without a fill expression are dropped, so the composite fill expression can
        // hold fewer parts than exprs.
        List<FillExpression> fillExpressions = toFillExpressions(exprs);
        return new CompositeFillExpression(this.getText(), fillExpressions);
    }


    public void addExpr(Expression expr) {
        exprs.add(expr);
    }

    public List<Expression> getExprs() {
        return exprs;
    }
}
