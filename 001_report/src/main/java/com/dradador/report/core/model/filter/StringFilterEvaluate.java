/*
 * Matches data against a string or boolean filter, using one shared instance. Manual-input filters
 * match by substring or by equality, optionally ignoring case. Other filters match by set
 * membership when multiple, or by equality with a single value.
 */
package com.dradador.report.core.model.filter;

import com.dradador.report.core.util.StringUtils;

public class StringFilterEvaluate implements FilterEvaluate {
    public static final String BOOLEAN = "boolean";

    public static final StringFilterEvaluate ins = new StringFilterEvaluate();

    private StringFilterEvaluate() {
    }

    @Override
    public boolean evaluate(Filter filter, Object data) {
        // An empty filter value lets everything through in input mode and in single mode. In
        // multiple mode it does not: an empty list gives an empty set, which matches nothing.
        if (filter.isInput()) {
            if (StringUtils.isEmpty(filter.getValue())) {
                return true;
            }
            //过滤条件存在，数据为空，则不匹配
            if (StringUtils.isEmpty(data)) {
                return false;
            }
            if (filter.isLike()) {
                if (filter.isIgnoreCase()) {
                    // Case-insensitive substring test; for example, filter "ab" matches data
                    // "xABy".
                    if (data.toString().toLowerCase().indexOf(filter.getValue().toString().toLowerCase()) > -1) {
                        return true;
                    }
                } else {
                    if (data.toString().indexOf(filter.getValue().toString()) > -1) {
                        return true;
                    }
                }
                return false;
            } else {
                if (filter.isIgnoreCase()) {
                    if (data.toString().equalsIgnoreCase(filter.getValue().toString())) {
                        return true;
                    }
                } else {
                    // Compares the raw objects, not their strings, so data 5 held as a number does
                    // not equal the value "5".
                    if (data.equals(filter.getValue())) {
                        return true;
                    }
                }
                return false;
            }
        } else {
            //多选
            if (filter.isMultiple()) {
                if (filter.getValueSet().contains(data)) {
                    return true;
                }
                return false;
            } else {
                //单选为空
                if (StringUtils.isEmpty(filter.getValue())) {
                    return true;
                }
                if (filter.getValue().equals(data)) {
                    return true;
                }
                return false;
            }
        }

    }

    @Override
    public String type() {
        return "string";
    }
}
