/*
 * Returns true when the left text does not contain the right text; a null on either side still
 * gives false, so it is not the plain negation of Contains.
 */
package com.dradador.report.core.runtime.evaluator;

public class NotContainsEvaluator extends Evaluator {

    protected static NotContainsEvaluator INSTANCE = new NotContainsEvaluator();

    private NotContainsEvaluator() {
    }

    @Override
    public boolean evaluate(Object left, Object right) {
        if (left == null || right == null) {
            return false;
        }

        return !left.toString().contains(right.toString());
    }
}
