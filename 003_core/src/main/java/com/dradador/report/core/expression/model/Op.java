/*
 * Lists the comparison operators that expressions can use and turns their written form into a
 * constant. parse trims the input and compares it case-sensitively against one symbol or keyword
 * per constant, returning on the first match.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.exception.InfoException;

public enum Op {
    GreatThen, //大于
    EqualsGreatThen, //大于等于
    LessThen, //小于
    EqualsLessThen, //小于等于
    Equals, //等于
    NotEquals, //不等于
    Contains, //包含
    NotContains, //不包含
    StartsWith, //起始
    NotStartsWith, //不是起始
    EndsWith, //结束
    NotEndsWith, //不是结束
    In, //在范围
    NotIn; //不在范围

    /**
     * Example: ' >= ' trims to '>=' and yields EqualsGreatThen, while 'NotIn' or a single '='
     * match nothing and raise InfoException with the trimmed text. A null value fails at trim.
     */
    public static Op parse(String value) {
        String trim = value.trim();

        if (trim.equals(">")) {
            return GreatThen;
        }

        if (trim.equals(">=")) {
            return EqualsGreatThen;
        }

        if (trim.equals("==")) {
            return Equals;
        }

        if (trim.equals("<")) {
            return LessThen;
        }

        if (trim.equals("<=")) {
            return EqualsLessThen;
        }

        if (trim.equals("!=")) {
            return NotEquals;
        }

        if (trim.equals("contains")) {
            return Contains;
        }

        if (trim.equals("notContains")) {
            return NotContains;
        }

        if (trim.equals("startsWith")) {
            return StartsWith;
        }

        if (trim.equals("notStartsWith")) {
            return NotStartsWith;
        }

        if (trim.equals("endsWith")) {
            return EndsWith;
        }

        if (trim.equals("notEndsWith")) {
            return NotEndsWith;
        }

        if (trim.equals("in")) {
            return In;
        }

        if (trim.equals("notIn")) {
            return NotIn;
        }

        throw new InfoException("Unknow op :" + trim);
    }
}
