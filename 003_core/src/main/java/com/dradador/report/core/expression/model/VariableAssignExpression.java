/*
 * Runs a plain or compound assignment against the per-execution variable map held by the
 * ExecutionContext. evaluate first evaluates the right-hand expression, then reads the variable's
 * current value from the map, combines the two according to the operator, and writes the outcome
 * back under the same name. The name, operator and value setters must be called before evaluation,
 * because evaluate and newFillExpression read all three without null checks. Arithmetic goes
 * through calculate, which converts both operands to BigDecimal and chooses the operation from the
 * same operator field.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.VariableAssignFillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public class VariableAssignExpression extends ComplexExpression {
    private String variableName;
    private AssignOperator operator;
    private Expression value;

    public VariableAssignExpression(String text) {
        super(text);
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        // The right-hand side is evaluated before the old value is read, so any change it makes to
        // the variable map is visible to the read below.
        Object result = ExpressionUtils.buildExpressionData(ExpressionUtils.runExpressionForExpr(value, context));

        Map<String, Object> expressionVariableMap = context.getExpressionVariableMap();
        // A missing variable reads as null, which every operator except Assign and AddAssign
        // rejects with an InfoException.
        Object originValue = expressionVariableMap.get(variableName);
        if (operator.equals(AssignOperator.Assign)) {
            // Plain assignment ignores the old value and may store null.
            expressionVariableMap.put(variableName, result);
        } else if (operator.equals(AssignOperator.AddAssign)) {
            Object addResult = null;
            // Addition has string semantics for null: an absent variable plus "x" stores "nullx",
            // and a held value plus null appends "null". Neither case throws.
            if (originValue == null) {
                addResult = "null" + result;
            } else if (result == null) {
                addResult = originValue + "null";
            } else if (result instanceof String || originValue instanceof String) {
                addResult = originValue.toString() + result.toString();
            } else {
                addResult = calculate(originValue, result);
            }

            expressionVariableMap.put(variableName, addResult);
        } else if (operator.equals(AssignOperator.SubAssign)) {
            Object subResult = null;
            if (originValue == null || result == null) {
                String message = "无法执行表达式【" + originValue + "-=" + result +
                        "】";
                throw new InfoException(message);
            }

            // Any exception from calculate, including a failed BigDecimal conversion, is rewrapped
            // as an InfoException that quotes both operands and the operator.
            try {
                subResult = calculate(originValue, result);
            } catch (Exception e) {
                String message = "无法执行表达式【" + originValue + "-=" + result +
                        "】";
                throw new InfoException(message);
            }

            expressionVariableMap.put(variableName, subResult);
        } else if (operator.equals(AssignOperator.DivAssign)) {
            Object divResult = null;
            if (originValue == null || result == null) {
                String message = "无法执行表达式【" + originValue + "/=" + result +
                        "】";
                throw new InfoException(message);
            }

            // Dividing by zero makes BigDecimal.divide throw ArithmeticException, which is turned
            // into an InfoException here.
            try {
                divResult = calculate(originValue, result);
            } catch (Exception e) {
                String message = "无法执行表达式【" + originValue + "/=" + result +
                        "】";
                throw new InfoException(message);
            }

            expressionVariableMap.put(variableName, divResult);
        } else if (operator.equals(AssignOperator.MulAssign)) {
            Object mulResult = null;
            if (originValue == null || result == null) {
                String message = "无法执行表达式【" + originValue + "*=" + result +
                        "】";
                throw new InfoException(message);
            }

            try {
                mulResult = calculate(originValue, result);
            } catch (Exception e) {
                String message = "无法执行表达式【" + originValue + "*=" + result +
                        "】";
                throw new InfoException(message);
            }

            expressionVariableMap.put(variableName, mulResult);
        } else if (operator.equals(AssignOperator.ModAssign)) {
            Object modResult = null;
            if (originValue == null || result == null) {
                String message = "无法执行表达式【" + originValue + "%=" + result +
                        "】";
                throw new InfoException(message);
            }

            try {
                modResult = calculate(originValue, result);
            } catch (Exception e) {
                String message = "无法执行表达式【" + originValue + "%=" + result +
                        "】";
                throw new InfoException(message);
            }

            expressionVariableMap.put(variableName, modResult);
        }

        // Assignment yields no value of its own, so callers receive null.
        return null;
    }

    /**
     * The result is always a BigDecimal, even when both inputs were integers, so the stored type
     * can change after a compound assignment.
     */
    private BigDecimal calculate(Object leftValue, Object rightValue) {
        BigDecimal leftNumLong = Tools.toBigDecimal(leftValue);
        BigDecimal rightNumLong = Tools.toBigDecimal(rightValue);

        switch (operator) {
            case AddAssign: {
                return leftNumLong.add(rightNumLong);
            }
            case SubAssign: {
                return leftNumLong.subtract(rightNumLong);
            }
            case MulAssign: {
                return leftNumLong.multiply(rightNumLong);
            }
            case DivAssign: {
                // Division keeps 32 decimal places with half-up rounding and then drops trailing
                // zeros. For example, 10 /= 4 stores 2.5, while 1 /= 3 stores 0. followed by 32
                // threes.
                BigDecimal divide = leftNumLong.divide(rightNumLong, 32, RoundingMode.HALF_UP);

                return divide.stripTrailingZeros();
            }
            case ModAssign: {
                // remainder takes the sign of the dividend, so -7 %= 3 stores -1 and 7 %= -3
                // stores 1.
                return leftNumLong.remainder(rightNumLong);
            }
            default: {
                // Assign never reaches this branch, because evaluate handles it without calling
                // calculate.
                throw new InfoException("Unsupport assign.");
            }
        }
    }

    @Override
    public FillExpression newFillExpression() {
        // The fill form carries the original text, the variable name and the fill expression built
        // from the value's own expression.
        return new VariableAssignFillExpression(this.getText(), variableName, value.newFillExpression());
    }

    public void setValue(Expression value) {
        this.value = value;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public void setOperator(AssignOperator operator) {
        this.operator = operator;
    }

    public Expression getValue() {
        return value;
    }
}
