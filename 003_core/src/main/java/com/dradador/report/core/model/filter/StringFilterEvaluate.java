/*
 * Matches a value against a string filter, held as a single shared instance. Input filters with an
 * empty value accept everything and otherwise match by substring or by equality, either with or
 * without case. Non-input filters check membership in the value set when multiple, otherwise plain
 * equality, with an empty single value accepting all.
 */
package com.dradador.report.core.model.filter;

import com.dradador.report.core.util.StringUtils;

public class StringFilterEvaluate implements FilterEvaluate {
    public static final String BOOLEAN = "boolean";
    public static final StringFilterEvaluate ins = new StringFilterEvaluate();

    private StringFilterEvaluate() {
    }

    @Override
    public boolean evaluate(Filter filter, Object value) {
        if (filter.isInput()) {
            // An empty filter value accepts everything; only after that is an empty cell value
            // rejected.
            if (StringUtils.isEmpty(filter.getValue())) {
                return true;
            } else if (StringUtils.isEmpty(value)) {
                return false;
            }

            //like查询
            if (filter.isLike()) {
                if (filter.isIgnoreCase()) {
                    // Both sides are lowercased before the substring test, so a filter "AB"
                    // matches the value "xaby".
                    if (value.toString().toLowerCase().indexOf(filter.getValue().toString().toLowerCase()) > -1) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (value.toString().indexOf(filter.getValue().toString()) > -1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                //等于查询
                if (filter.isIgnoreCase()) {
                    if (value.toString().equalsIgnoreCase(filter.getValue().toString())) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // Uses equals on the raw objects, so the type counts: the String "12" does not
                    // equal an Integer 12.
                    if (value.equals(filter.getValue())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } else {
            // Multiple selection: only the value set is consulted, and getValue is not looked at
            // on this path.
            if (filter.isMultiple()) {
                if (filter.getValueSet().contains(value)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (StringUtils.isEmpty(filter.getValue())) {
                    return true;
                } else {
                    // Equality is called on the filter value, so a null cell value simply fails to
                    // match.
                    if (filter.getValue().equals(value)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    @Override
    public String type() {
        return "string";
    }
}
