/*
 * Tests whether the left operand's text contains the right operand's text, using toString() on
 * both; a null on either side gives false.
 */
package com.dradador.report.core.runtime.evaluator;

/**
 * 包含
 */
public class ContainsEvaluator extends Evaluator {

    protected static ContainsEvaluator INSTANCE = new ContainsEvaluator();

    private ContainsEvaluator() {
    }

    @Override
    public boolean evaluate(Object left, Object right) {
        if (left == null || right == null) {
            return false;
        }

        return left.toString().contains(right.toString());
    }
}
