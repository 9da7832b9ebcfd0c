/*
 * Implements greater-than numerically: a null or empty text on either side gives false, and
 * otherwise both operands are converted with Tools.toBigDecimal and compared.
 */
package com.dradador.report.core.runtime.evaluator;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;

/**
 * 大于
 */
public class GreaterThanEvaluator extends Evaluator {

    protected static final GreaterThanEvaluator INSTANCE = new GreaterThanEvaluator();

    private GreaterThanEvaluator() {
    }

    @Override
    public boolean evaluate(Object left, Object right) {
        if (left == null || right == null) {
            return false;
        }

        //两边文本均不为空
        if (StringUtils.isEmpty(left.toString()) || StringUtils.isEmpty(right.toString())) {
            return false;
        }
        BigDecimal leftNumber = Tools.toBigDecimal(left);
        BigDecimal rightNumber = Tools.toBigDecimal(right);
        int result = leftNumber.compareTo(rightNumber);
        // Only 1 means the left is larger; 5.0 against 5 gives 0, since scale is ignored, and so
        // false.
        return result == 1;
    }
}
