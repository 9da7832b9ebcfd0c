package com.dradador.report.core.expression.model;

/**
 * the enum join
 *
 */
public enum Join {
    /**
     * and
     */
    and,

    /**
     * or
     */
    or,
}
