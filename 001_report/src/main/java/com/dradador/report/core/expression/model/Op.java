/*
 * Lists the comparison and matching operators used in report conditions, and maps their written
 * symbols or words to constants through parse.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.exception.InfoException;

/**
 * the enum op
 *
 */
public enum Op {

    /**
     * 大于
     */
    GreatThen,

    /**
     * 大于等于
     */
    EqualsGreatThen,

    /**
     * 小于
     */
    LessThen,

    /**
     * 小于等于
     */
    EqualsLessThen,

    /**
     * 等于
     */
    Equals,

    /**
     * 不等于
     */
    NotEquals,

    /**
     * 包含
     */
    Contains,


    /**
     * 不包含
     */
    NotContains,

    /**
     * startsWith
     */
    StartsWith,

    /**
     * notStartsWith
     */
    NotStartsWith,

    /**
     * endsWith
     */
    EndsWith,

    /**
     * notEndsWith
     */
    NotEndsWith,

    /**
     * in
     */
    In,

    /**
     * notIn
     */
    NotIn;

    /**
     * parse
     * @param name name
     * @return Op
     */
    public static Op parse(String name) {
        // Surrounding whitespace is dropped first, so " >= " resolves to EqualsGreatThen; a null
        // name fails here with NullPointerException.
        name = name.trim();

        // Matching is exact and case-sensitive: "=" reaches no branch and ends in the exception
        // below, and only "==" gives Equals.
        if (name.equals(">")) {
            return GreatThen;
        }

        if (name.equals(">=")) {
            return EqualsGreatThen;
        }

        if (name.equals("==")) {
            return Equals;
        }

        if (name.equals("<")) {
            return LessThen;
        }

        if (name.equals("<=")) {
            return EqualsLessThen;
        }

        if (name.equals("!=")) {
            return NotEquals;
        }

        if (name.equals("contains")) {
            return Contains;
        }

        if (name.equals("notContains")) {
            return NotContains;
        }

        if (name.equals("startsWith")) {
            return StartsWith;
        }

        if (name.equals("notStartsWith")) {
            return NotStartsWith;
        }

        if (name.equals("endsWith")) {
            return EndsWith;
        }

        if (name.equals("notEndsWith")) {
            return NotEndsWith;
        }

        // Word operators must use camel case as written, so "notIn" maps to NotIn but "notin" or
        // "NotIn" do not.
        if (name.equals("in")) {
            return In;
        }

        if (name.equals("notIn")) {
            return NotIn;
        }

        // Any text that matches none of the fourteen branches raises InfoException with the
        // trimmed text appended.
        throw new InfoException("Unknow op :" + name);
    }
}
