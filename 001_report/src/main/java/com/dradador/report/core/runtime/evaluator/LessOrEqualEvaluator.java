/*
 * Implements less-or-equal numerically: a null or empty text on either side gives false, and
 * otherwise both operands are converted with Tools.toBigDecimal and compared.
 */
package com.dradador.report.core.runtime.evaluator;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;

/**
 * 小于等于
 */
public class LessOrEqualEvaluator extends Evaluator {

    protected static final LessOrEqualEvaluator INSTANCE = new LessOrEqualEvaluator();

    private LessOrEqualEvaluator() {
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
        // compareTo returns -1, 0 or 1, so anything below 1 means less or equal; 3 against 3.00
        // gives 0 and so true.
        return result < 1;
    }
}
