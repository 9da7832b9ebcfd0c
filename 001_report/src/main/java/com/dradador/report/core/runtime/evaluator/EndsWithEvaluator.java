/*
 * Tests whether the left operand's text ends with the right operand's text; a null on either side
 * gives false.
 */
package com.dradador.report.core.runtime.evaluator;

public class EndsWithEvaluator extends Evaluator {

    protected static EndsWithEvaluator INSTANCE = new EndsWithEvaluator();

    private EndsWithEvaluator() {
    }

    @Override
    public boolean evaluate(Object left, Object right) {
        if (left == null || right == null) {
            return false;
        }

        return left.toString().endsWith(right.toString());
    }
}
