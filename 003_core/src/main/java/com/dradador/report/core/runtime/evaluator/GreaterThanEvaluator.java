/*
 * Returns true only when nowValue is strictly greater than actualValue, comparing both as
 * BigDecimal values from Tools.toBigDecimal. A null operand, or one whose text is empty, gives
 * false.
 */
package com.dradador.report.core.runtime.evaluator;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

public class GreaterThanEvaluator extends ComparisonEvaluator {

    protected static final GreaterThanEvaluator INSTANCE = new GreaterThanEvaluator();

    private GreaterThanEvaluator() {
    }

    @Override
    public boolean compare(Object nowValue, Object actualValue) {

        if (nowValue != null && actualValue != null) {
            if (!StringUtils.isEmpty(nowValue.toString()) && !StringUtils.isEmpty(actualValue.toString())) {
                // BigDecimal.compareTo ignores scale, so 2.0 against 2 yields 0 and the result is
                // false.
                return Tools.toBigDecimal(nowValue).compareTo(Tools.toBigDecimal(actualValue)) == 1;
            }
            return false;
        }
        return false;

    }
}
