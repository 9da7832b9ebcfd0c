/*
 * Decides equality for conditions: two nulls are equal, and a single null is unequal. When either
 * side is a Number, both sides are compared by BigDecimal value through Tools.toBigDecimal.
 * Otherwise, or when the non-number side cannot be converted, the check falls back to
 * Object.equals.
 */
package com.dradador.report.core.runtime.evaluator;

import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;

/**
 * 等于
 */
public class EqualsEvaluator extends Evaluator {

    protected static final EqualsEvaluator INSTANCE = new EqualsEvaluator();

    private EqualsEvaluator() {

    }

    @Override
    public boolean evaluate(Object left, Object right) {
        if (left == null && right == null) {
            return true;
        }

        if (left == null || right == null) {
            return false;
        }

        //借用对数字比较
        if (left instanceof Number && right instanceof Number) {
            BigDecimal leftNumber = Tools.toBigDecimal(left);
            BigDecimal rightNumber = Tools.toBigDecimal(right);
            // BigDecimal.compareTo ignores scale, so 2.0 and 2.00 count as equal here, where
            // equals would not.
            int result = leftNumber.compareTo(rightNumber);
            return result == 0;
        }

        // With a number on one side only, the other side is converted if possible; a conversion
        // that throws is swallowed and leaves it null.
        if (left instanceof Number) {
            BigDecimal leftNumber = Tools.toBigDecimal(left);
            BigDecimal rightNumber = null;
            try {
                rightNumber = Tools.toBigDecimal(right);
            } catch (Exception e) {
            }

            if (rightNumber != null) {
                int result = leftNumber.compareTo(rightNumber);
                return result == 0;
            }
        } else if (right instanceof Number) {
            BigDecimal r1 = Tools.toBigDecimal(right);
            BigDecimal l1 = null;
            try {
                l1 = Tools.toBigDecimal(left);
            } catch (Exception e) {
            }

            if (l1 != null) {
                int result = r1.compareTo(l1);
                return result == 0;
            }
        }

        // Reached by two non-numbers or by a failed conversion; two Number values never get here.
        return left.equals(right);
    }
}
