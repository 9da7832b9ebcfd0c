/*
 * Returns true when the left text does not end with the right text; a null on either side still
 * gives false, unlike a plain negation of EndsWith.
 */
package com.dradador.report.core.runtime.evaluator;

public class NotEndsWithEvaluator extends Evaluator {

    protected static NotEndsWithEvaluator INSTANCE = new NotEndsWithEvaluator();

    private NotEndsWithEvaluator() {
    }

    @Override
    public boolean evaluate(Object left, Object right) {
        if (left == null || right == null) {
            return false;
        }

        return !left.toString().endsWith(right.toString());
    }
}
