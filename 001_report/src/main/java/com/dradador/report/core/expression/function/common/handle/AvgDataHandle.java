/*
 * Accumulates a count and a BigDecimal sum across handleData calls so that getAvg can return their
 * quotient.
 */
package com.dradador.report.core.expression.function.common.handle;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AvgDataHandle implements DataHandle {
    private int valueCount;
    private BigDecimal valueSum = new BigDecimal(0);

    @Override
    public void handleData(Object obj) {
        // Counting happens before the emptiness check, so empty values enlarge the divisor: 2,
        // empty and 4 average to 6/3 = 2, not 3.
        valueCount++;
        if (StringUtils.isEmpty(obj)) {
            return;
        }

        valueSum = valueSum.add(Tools.toBigDecimal(obj));
    }

    public BigDecimal getAvg() {
        if (valueCount == 0) {
            return null;
        }
        // Rounded half-up at 32 decimal places, then trailing zeros are stripped: 1/3 gives 0.333…
        // with 32 digits, and 6/3 gives 2.
        return valueSum.divide(new BigDecimal(valueCount), 32, RoundingMode.HALF_UP).stripTrailingZeros();
    }
}
