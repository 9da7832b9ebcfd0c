/*
 * Lists the value types a dataset field can have, and turns raw string values into Java objects of
 * the matching type.
 */
package com.dradador.report.core.model.dataset.impl;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

/**
 * 字段类型
 */
public enum FieldType {
    String,
    Integer,
    Double,
    Long,
    Float,
    BigDecimal,
    Short,
    Boolean,
    Date,
    Other;

    /**
     * The constants hide the java.lang names inside this enum, so the parameter and the Boolean
     * call must use full java.lang names. A null input gives null for every type.
     */
    public Object parseValue(java.lang.String value) {
        if (value == null) {
            return null;
        } else {
            switch (this) {
                case String:
                    // Returned unchanged, so a blank string stays blank here, while the other
                    // types turn blank input into null.
                    return value;
                case Integer:
                    // The narrowing conversions of BigDecimal drop any fraction, so a value
                    // converting to 12.7 becomes 12 for Integer, Long and Short.
                    return StringUtils.isBlank(value) ? null : Tools.toBigDecimal(value).intValue();
                case Long:
                    return StringUtils.isBlank(value) ? null : Tools.toBigDecimal(value).longValue();
                case Float:
                    return StringUtils.isBlank(value) ? null : Tools.toBigDecimal(value).floatValue();
                case Double:
                    return StringUtils.isBlank(value) ? null : Tools.toBigDecimal(value).doubleValue();
                case Boolean:
                    if (StringUtils.isBlank(value)) {
                        return null;
                    } else if (value.contentEquals("1")) {
                        return true;
                    } else if (value.contentEquals("0")) {
                        return false;
                    }
                    return java.lang.Boolean.valueOf(value);
                case Date:
                    return StringUtils.isBlank(value) ? null : Tools.toDateOrDatatime(value);
                case BigDecimal:
                    return StringUtils.isBlank(value) ? null : Tools.toBigDecimal(value);
                case Short:
                    return StringUtils.isBlank(value) ? null : Tools.toBigDecimal(value).shortValue();
                case Other:
                default:
                    // Other and any unmatched constant pass the string through unchanged.
                    return value;
            }
        }
    }
}
