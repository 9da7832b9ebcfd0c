/*
 * Returns true when the left text does not start with the right text; a null on either side still
 * gives false, unlike a plain negation of StartsWith.
 */
package com.dradador.report.core.runtime.evaluator;

public class NotStartsWithEvaluator extends Evaluator {

    protected static NotStartsWithEvaluator INSTANCE = new NotStartsWithEvaluator();

    private NotStartsWithEvaluator() {
    }

    @Override
    public boolean evaluate(Object left, Object right) {
        if (left == null || right == null) {
            return false;
        }

        return !left.toString().startsWith(right.toString());
    }
}
