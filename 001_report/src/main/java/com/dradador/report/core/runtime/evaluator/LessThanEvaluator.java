/*
 * Implements less-than numerically: a null or empty text on either side gives false, and otherwise
 * both operands are converted with Tools.toBigDecimal and compared.
 */
package com.dradador.report.core.runtime.evaluator;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;

/**
 * 小于
 */
public class LessThanEvaluator extends Evaluator {

    protected static final LessThanEvaluator INSTANCE = new LessThanEvaluator();

    private LessThanEvaluator() {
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
        // Only -1 means the left is smaller; 2 against 2.0 gives 0, since scale is ignored, and so
        // false.
        return result == -1;
    }
}
