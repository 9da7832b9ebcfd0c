/*
 * Keeps a running BigDecimal total of the non-empty values passed to handleData, starting from
 * zero.
 */
package com.dradador.report.core.expression.function.common.handle;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;

public class SumDataHandle implements DataHandle {
    private BigDecimal totalValue = new BigDecimal(0);

    @Override
    public void handleData(Object obj) {
        // Empty values are skipped rather than converted.
        if (StringUtils.isEmpty(obj)) {
            return;
        }

        totalValue = totalValue.add(Tools.toBigDecimal(obj));
    }

    public BigDecimal getTotal() {
        if (totalValue == null) {
            return null;
        }
        // Stripping trailing zeros turns 1.50 + 2.50 = 4.00 into 4.
        return totalValue.stripTrailingZeros();
    }
}
