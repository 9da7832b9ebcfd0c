/*
 * Contract for a type-specific filter check; type() gives the key under which Evaluation registers
 * it.
 */
package com.dradador.report.core.model.filter;

public interface FilterEvaluate {
    boolean evaluate(Filter filter, Object data);

    String type();
}
