/*
 * Maps each comparison operator to the singleton evaluator that implements it and dispatches
 * through that table. The map is filled once in the static initializer and only read afterwards.
 * evaluate looks up the operator and hands both operands over unchanged.
 */
package com.dradador.report.core.runtime.evaluator;

import com.dradador.report.core.expression.model.Op;

import java.util.HashMap;
import java.util.Map;

public class EvaluatorRegistry {

    /**
     * Holds fourteen entries, one for each operator registered below.
     */
    private static final Map<Op, Evaluator> OPERATORS = new HashMap<>();

    static {
        OPERATORS.put(Op.Equals, EqualsEvaluator.INSTANCE);
        OPERATORS.put(Op.Contains, ContainsEvaluator.INSTANCE);
        OPERATORS.put(Op.NotContains, NotContainsEvaluator.INSTANCE);
        OPERATORS.put(Op.NotEquals, NotEqualsEvaluator.INSTANCE);
        OPERATORS.put(Op.StartsWith, StartsWithEvaluator.INSTANCE);
        OPERATORS.put(Op.NotStartsWith, NotStartsWithEvaluator.INSTANCE);
        OPERATORS.put(Op.GreatThen, GreaterThanEvaluator.INSTANCE);
        OPERATORS.put(Op.EqualsGreatThen, GreaterOrEqualEvaluator.INSTANCE);
        OPERATORS.put(Op.LessThen, LessThanEvaluator.INSTANCE);
        OPERATORS.put(Op.EqualsLessThen, LessOrEqualEvaluator.INSTANCE);
        OPERATORS.put(Op.EndsWith, EndsWithEvaluator.INSTANCE);
        OPERATORS.put(Op.NotEndsWith, NotEndsWithEvaluator.INSTANCE);
        OPERATORS.put(Op.In, InEvaluator.INSTANCE);
        OPERATORS.put(Op.NotIn, NotInEvaluator.INSTANCE);
    }

    public static boolean evaluate(Object left, Op op, Object right) {
        // op must be one of the registered operators; any other value yields a null evaluator, and
        // the next call throws NullPointerException.
        Evaluator operator = OPERATORS.get(op);
        return operator.evaluate(left, right);
    }
}
