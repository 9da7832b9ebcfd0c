/*
 * Returns true when the left operand is absent from the right one. It uses Collection.contains for
 * collections and a substring search of the right operand's text otherwise. A null on either side
 * gives false, unlike a negated In.
 */
package com.dradador.report.core.runtime.evaluator;

import java.util.Collection;

public class NotInEvaluator extends Evaluator {

    protected static NotInEvaluator INSTANCE = new NotInEvaluator();

    private NotInEvaluator() {
    }

    @Override
    public boolean evaluate(Object left, Object right) {
        if (left == null || right == null) {
            return false;
        }

        if (right instanceof Collection) {
            Collection<?> collection = (Collection<?>) right;
            return !collection.contains(left);
        }

        //认为是字符串
        String target = left.toString();
        return !right.toString().contains(target);

    }
}
