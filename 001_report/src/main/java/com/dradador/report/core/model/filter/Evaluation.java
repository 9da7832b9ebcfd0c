/*
 * Dispatches a filter to the evaluator registered for its type string. String and boolean filters
 * share the string evaluator.
 */
package com.dradador.report.core.model.filter;

import java.util.HashMap;
import java.util.Map;

public class Evaluation {

    private static final Map<String, FilterEvaluate> evaluators = new HashMap<>();

    static {
        evaluators.put(StringFilterEvaluate.BOOLEAN, StringFilterEvaluate.ins);
        evaluators.put(StringFilterEvaluate.ins.type(), StringFilterEvaluate.ins);
        evaluators.put(NumberFilterEvaluate.ins.type(), NumberFilterEvaluate.ins);
        evaluators.put(DateFilterEvaluate.ins.type(), DateFilterEvaluate.ins);
    }

    public static boolean doEvaluation(Filter filter, Object value) {
        // filter.getType() must be one of the four keys added above. The map is filled once in the
        // static block and only read after that.
        return evaluators.get(filter.getType()).evaluate(filter, value);
    }
}
