/*
 * Tests whether the left operand's text starts with the right operand's text; a null on either
 * side gives false.
 */
package com.dradador.report.core.runtime.evaluator;

public class StartsWithEvaluator extends Evaluator {

    protected static StartsWithEvaluator INSTANCE = new StartsWithEvaluator();

    private StartsWithEvaluator() {
    }

    @Override
    public boolean evaluate(Object left, Object right) {
        if (left == null || right == null) {
            return false;
        }

        return left.toString().startsWith(right.toString());
    }
}
