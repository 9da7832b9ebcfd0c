package com.dradador.report.core.util;

import java.math.BigDecimal;

/**
 * 通用转换工具
 */
public class Utils {

    public static BigDecimal toBigDecimal(Object value) {
        if (value == null)
            return null;
        if (value instanceof BigDecimal)
            return (BigDecimal) value;
        return new BigDecimal(value.toString().trim());
    }
}
