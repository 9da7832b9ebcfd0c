/*
 * Computes the population standard deviation of a cell's dataset values over the rows common to
 * two collections, a list of rows, or a single row. All three branches feed one shared value list,
 * running sum and row list. The deviation is then worked out once from those. Null is returned
 * when no row matched.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.CollectionPair;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 求标准方差的抽取器
 *
 */
public class StdDevExtractor extends Extractor {

    public static final StdDevExtractor INSTANCE = new StdDevExtractor();

    private StdDevExtractor() {

    }

    @Override
    public Object[] accumulate(final Object target, final ExecutionContext context) {
        DatasetContent content = (DatasetContent) context.getCell().getContent();

        // These accumulators are shared by whichever branch applies; the sum starts at zero, so no
        // null check is needed when adding.
        List<BigDecimal> list = new ArrayList<>();
        BigDecimal sum = new BigDecimal(0);
        List<Object> result = new ArrayList<>();

        if (target instanceof CollectionPair) {
            CollectionPair pair = (CollectionPair) target;
            Collection collection = pair.getLeft();
            Collection collection2 = pair.getRight();

            for (Object t : collection) {
                if (!collection2.contains(t)) {
                    continue;
                }

                if (!matches(t, context)) {
                    continue;
                }

                // Every matching row contributes; blank values are not skipped here and go
                // straight to Tools.toBigDecimal.
                BigDecimal decimal = Tools.toBigDecimal(content.getValue(t, context));
                list.add(decimal);
                sum = sum.add(decimal);
                result.add(t);
            }
        } else if (target instanceof List) {
            for (Object t : (List<Object>) target) {
                if (t == null) {
                    continue;
                }

                if (!matches(t, context)) {
                    continue;
                }

                BigDecimal decimal = Tools.toBigDecimal(content.getValue(t, context));
                list.add(decimal);
                sum = sum.add(decimal);
                result.add(t);
            }
        } else {
            if (matches(target, context)) {
                BigDecimal decimal = Tools.toBigDecimal(content.getValue(target, context));
                list.add(decimal);
                sum = sum.add(decimal);
                result.add(target);
            }
        }

        if (list.size() == 0) {
            return null;
        }

        // The mean is rounded to 8 places, half up, before deviations are taken. The
        // squared-deviation total is divided by the count n, not n minus 1.
        BigDecimal xp = new BigDecimal(0);
        BigDecimal count = new BigDecimal(list.size());
        BigDecimal x = sum.divide(count, 8, BigDecimal.ROUND_HALF_UP);

        for (BigDecimal item : list) {
            BigDecimal xx = item.subtract(x);
            BigDecimal xxp = xx.multiply(xx);
            xp = xp.add(xxp);
        }

        // Example: 2, 4, 4, 4, 5, 5, 7, 9 have mean 5 and squared deviations summing to 32, so the
        // variance is 32/8 = 4 and the deviation is 2.
        BigDecimal value = xp.divide(count, 8, BigDecimal.ROUND_HALF_UP);

        // The square root is taken in double precision, and the BigDecimal(double) constructor
        // keeps the double's full binary expansion, so results may carry many digits.
        double var = Math.sqrt(value.doubleValue());
        BigDecimal result1 = new BigDecimal(var);
        return new Object[]{result1, result};
    }
}
