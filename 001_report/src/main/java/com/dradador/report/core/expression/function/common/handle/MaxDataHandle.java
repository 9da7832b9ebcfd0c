/*
 * Tracks the largest value seen across handleData calls, skipping values StringUtils.isEmpty
 * reports as empty and converting the rest with Tools.toBigDecimal.
 */
package com.dradador.report.core.expression.function.common.handle;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;

public class MaxDataHandle implements DataHandle {
    private BigDecimal maxValue;

    @Override
    public void handleData(Object obj) {
        if (StringUtils.isEmpty(obj)) {
            return;
        }

        BigDecimal target = Tools.toBigDecimal(obj);
        if (maxValue == null) {
            maxValue = target;
        } else {
            // A result below 1 also covers equality, so on a tie the later value replaces the
            // stored one; for example 5.0 then 5.00 keeps 5.00.
            if (maxValue.compareTo(target) < 1) {
                maxValue = target;
            }
        }
    }

    public BigDecimal getData() {
        if (maxValue == null) {
            return null;
        }
        // Stripping trailing zeros makes the result scale-independent, so 5.00 is returned as 5.
        return maxValue.stripTrailingZeros();
    }
}
