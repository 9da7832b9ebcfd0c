/*
 * Applies a plain or compound assignment to a variable stored in the cell context's variables map.
 * The value expression is evaluated and reduced to a plain object first, and then the operator
 * decides how the old and new values combine. Arithmetic goes through calculate on BigDecimal.
 * Name, operator and value are set through setters after construction, and all three must be
 * present before evaluation or before a fill expression is built.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.fe.VariableAssignFillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * 变量赋值表达式
 *
 */
public class VariableAssignExpression extends ComplexExpression {

    /**
     * 变量名称
     */
    private String variableName;

    /**
     * 操作符
     */
    private AssignOperator operator;

    /**
     * 值表达式
     */
    private ReportExpression value;

    /**
     * Only the script is kept; without setOperator and setValue, evaluateAssign throws
     * NullPointerException.
     */
    public VariableAssignExpression(String script) {
        super(script);
    }

    protected ExpressionData<?> evaluateAssign(CellEvalContext cellEvalContext) {

        // The old value is read after the right side runs, so any change the right side makes to
        // the same variable is what counts as the old value.
        Object val = ReportExpressionBuilder.toValue(ReportExpressionBuilder.evaluate(this.value, cellEvalContext));
        Map<String, Object> variablesMap = cellEvalContext.getVariablesMap();
        Object oldValue = variablesMap.get(this.variableName);
        if (operator.equals(AssignOperator.Assign)) {
            // Plain assignment stores the value as is, including null.
            variablesMap.put(this.variableName, val);
        } else if (operator.equals(AssignOperator.AddAssign)) {
            Object newValue = null;
            // Null on either side switches to joining text with the word null; for example, an old
            // null and a value of 3 give the string "null3".
            if (oldValue == null) {
                newValue = "null" + val;
            } else if (val == null) {
                newValue = oldValue + "null";
            } else {
                // A string on either side joins text, so "a" and 3 give "a3"; two non-strings add
                // as BigDecimal, so 2 and 3 give 5.
                if (val instanceof String || oldValue instanceof String) {
                    newValue = oldValue.toString() + val.toString();
                } else {
                    // Unlike the branches below, a failure inside calculate is not wrapped here
                    // and propagates as thrown.
                    newValue = calculate(oldValue, val);
                }
            }

            variablesMap.put(this.variableName, newValue);
        } else if (operator.equals(AssignOperator.SubAssign)) {
            Object newValue = null;
            // Subtraction needs both sides; a missing old value, such as a variable never
            // assigned, raises InfoException that shows the expression.
            if (oldValue == null || val == null) {
                String msg = "无法执行表达式【" + oldValue + "-=" + val + "】";
                throw new InfoException(msg);
            }
            BigDecimal calcValue = null;
            // Any failure in conversion or arithmetic is rethrown as InfoException with the same
            // message, so callers see a single error type.
            try {
                calcValue = calculate(oldValue, val);
            } catch (Exception e) {
                String msg = "无法执行表达式【" + oldValue + "-=" + val + "】";
                throw new InfoException(msg);
            }
            variablesMap.put(this.variableName, calcValue);
        } else if (operator.equals(AssignOperator.DivAssign)) {
            Object newValue = null;
            if (oldValue == null || val == null) {
                String msg = "无法执行表达式【" + oldValue + "/=" + val + "】";
                throw new InfoException(msg);
            }
            BigDecimal calcValue = null;
            try {
                // Division by zero raises ArithmeticException inside calculate, which becomes
                // InfoException here.
                calcValue = calculate(oldValue, val);
            } catch (Exception e) {
                String msg = "无法执行表达式【" + oldValue + "/=" + val + "】";
                throw new InfoException(msg);
            }
            variablesMap.put(this.variableName, calcValue);
        } else if (operator.equals(AssignOperator.MulAssign)) {
            Object newValue = null;
            if (oldValue == null || val == null) {
                String msg = "无法执行表达式【" + oldValue + "*=" + val + "】";
                throw new InfoException(msg);
            }
            BigDecimal calcValue = null;
            try {
                calcValue = calculate(oldValue, val);
            } catch (Exception e) {
                String msg = "无法执行表达式【" + oldValue + "*=" + val + "】";
                throw new InfoException(msg);
            }
            variablesMap.put(this.variableName, calcValue);
        } else if (operator.equals(AssignOperator.ModAssign)) {
            Object newValue = null;
            if (oldValue == null || val == null) {
                String msg = "无法执行表达式【" + oldValue + "%=" + val + "】";
                throw new InfoException(msg);
            }
            BigDecimal calcValue = null;
            try {
                // A remainder by zero also fails inside calculate and is reported as
                // InfoException.
                calcValue = calculate(oldValue, val);
            } catch (Exception e) {
                String msg = "无法执行表达式【" + oldValue + "%=" + val + "】";
                throw new InfoException(msg);
            }
            variablesMap.put(this.variableName, calcValue);
        }

        // Assignment yields null rather than a data object; its only effect is the change to the
        // variables map.
        return null;
    }

    /**
     * Both operands are converted with Tools.toBigDecimal and then combined according to the
     * current operator.
     */
    private BigDecimal calculate(Object v1, Object v2) {
        BigDecimal value1 = Tools.toBigDecimal(v1);
        BigDecimal value2 = Tools.toBigDecimal(v2);
        switch (this.operator) {
            case AddAssign:
                return value1.add(value2);
            case SubAssign:
                return value1.subtract(value2);
            case MulAssign:
                return value1.multiply(value2);
            case DivAssign:
                // Keeps 32 decimal places with half-up rounding and then strips trailing zeros, so
                // 10 /= 4 gives 2.5 and 1 /= 3 gives 0. followed by 32 threes.
                return value1.divide(value2, 32, RoundingMode.HALF_UP).stripTrailingZeros();
            case ModAssign:
                // The result takes the sign of the old value, so -7 %= 3 gives -1.
                return value1.remainder(value2);
        }
        // Reached only for an operator outside the five compound cases, such as plain Assign.
        throw new InfoException("Unsupport assign.");
    }

    @Override
    public FillExpression newFillExpression() {
        // Requires value to be set; the fill form carries the variable name and the value's fill
        // form.
        return new VariableAssignFillExpression(getScript(), this.variableName, this.value.newFillExpression());
    }

    public void setValue(ReportExpression value) {
        this.value = value;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public void setOperator(AssignOperator operator) {
        this.operator = operator;
    }

    public ReportExpression getValue() {
        return value;
    }

    @Override
    protected Object execute(ExpressionContext expressionContext) {
        return this.evaluateAssign((CellEvalContext) expressionContext);
    }
}
