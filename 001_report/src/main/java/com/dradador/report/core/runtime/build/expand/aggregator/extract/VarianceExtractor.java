/*
 * Computes the population variance of a cell's dataset values over the rows common to two
 * collections, a list of rows, or one row, and returns it with the rows used. The branches only
 * gather values, a running sum and rows; the mean and variance are computed once afterwards. Null
 * is returned when nothing matched.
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
 * 求方差的抽取器
 *
 */
public class VarianceExtractor extends Extractor {

    public static final VarianceExtractor INSTANCE = new VarianceExtractor();

    private VarianceExtractor() {

    }

    @Override
    public Object[] accumulate(final Object target, final ExecutionContext context) {
        // Starting at zero lets every branch add without a null check.
        BigDecimal sum = new BigDecimal(0);
        List<Object> list = new ArrayList<>();
        List<BigDecimal> list2 = new ArrayList<>();

        DatasetContent content = (DatasetContent) context.getCell().getContent();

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

                BigDecimal decimal = Tools.toBigDecimal(content.getValue(t, context));
                list2.add(decimal);
                sum = sum.add(decimal);
                list.add(t);
            }
        } else if (target instanceof List) {
            for (Object t : (List<Object>) target) {
                // Null rows in the list are skipped before matches; blank values of non-null rows
                // are not skipped.
                if (t == null) {
                    continue;
                }

                if (!matches(t, context)) {
                    continue;
                }

                BigDecimal decimal = Tools.toBigDecimal(content.getValue(t, context));
                list2.add(decimal);
                sum = sum.add(decimal);
                list.add(t);
            }
        } else {
            if (matches(target, context)) {
                BigDecimal decimal = Tools.toBigDecimal(content.getValue(target, context));

                list2.add(decimal);
                sum = sum.add(decimal);
                list.add(target);
            }
        }

        // No matching row means no variance; returning here also keeps the divisions below from
        // dividing by zero.
        if (list2.size() == 0) {
            return null;
        }

        BigDecimal xp = new BigDecimal(0);
        BigDecimal count = new BigDecimal(list2.size());
        // The mean is rounded to 8 places, half up, and each squared deviation from it is added to
        // xp.
        BigDecimal x = sum.divide(count, 8, BigDecimal.ROUND_HALF_UP);

        for (BigDecimal item : list2) {
            BigDecimal xx = item.subtract(x);
            BigDecimal xxp = xx.multiply(xx);
            xp = xp.add(xxp);
        }

        // Dividing by the count gives the population variance at 8 places: values 1, 2, 3, 4 have
        // mean 2.5 and squared deviations 2.25, 0.25, 0.25 and 2.25, which sum to 5, so the
        // variance is 1.25.
        BigDecimal result4 = xp.divide(count, 8, BigDecimal.ROUND_HALF_UP);

        return new Object[]{result4, list};
    }
}
