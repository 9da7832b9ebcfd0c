/*
 * Tracks the smallest value seen across handleData calls, ignoring values StringUtils.isEmpty
 * reports as empty and converting the rest with Tools.toBigDecimal.
 */
package com.dradador.report.core.expression.function.common.handle;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;

public class MinDataHandle implements DataHandle {
    private BigDecimal minValue;

    @Override
    public void handleData(Object obj) {
        if (StringUtils.isEmpty(obj)) {
            return;
        }

        BigDecimal target = Tools.toBigDecimal(obj);
        if (minValue == null) {
            minValue = target;
        } else {
            // Only a strictly smaller value replaces the stored one, so on a tie the first value
            // seen is kept; for example 3.0 then 3.00 keeps 3.0.
            if (minValue.compareTo(target) > 0) {
                minValue = target;
            }
        }
    }

    public BigDecimal getData() {
        if (minValue == null) {
            return null;
        }
        // Trailing zeros are removed, so 3.0 comes back as 3; null means no non-empty value
        // arrived.
        return minValue.stripTrailingZeros();
    }
}
