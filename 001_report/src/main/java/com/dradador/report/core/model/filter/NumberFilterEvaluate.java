/*
 * Decides whether a numeric value lies inside a filter's inclusive range, using one shared
 * instance registered under the type number.
 */
package com.dradador.report.core.model.filter;

import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.List;

public class NumberFilterEvaluate implements FilterEvaluate {
    public static final NumberFilterEvaluate ins = new NumberFilterEvaluate();

    private NumberFilterEvaluate() {
    }

    @Override
    public boolean evaluate(Filter filter, Object data) {
        if (filter.getValue() == null) {
            return true;
        }
        if (data == null) {
            return false;
        }

        List values = (List) filter.getValue();

        try {
            BigDecimal minNum = Tools.toBigDecimal(values.get(0));
            BigDecimal maxNum = Tools.toBigDecimal(values.get(1));
            BigDecimal value = Tools.toBigDecimal(data);

            int c1 = value.compareTo(minNum);
            int c2 = value.compareTo(maxNum);

            // Passes only when minNum <= value <= maxNum. For example, the range [1, 10] accepts 1
            // and 10 but rejects 10.5.
            if (c1 == 1 || c1 == 0) {
                if (c2 == 0 || c2 == -1) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any conversion failure, or a list with fewer than two entries, rejects the row.
            return false;
        }
    }

    @Override
    public String type() {
        return "number";
    }
}
