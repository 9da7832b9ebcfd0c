/*
 * Picks the value at a configured percentile from a cell's dataset values, over a list of rows or
 * the rows common to two collections; a single row gives null. The percent comes from the
 * content's percentile setting. Values from matching rows are gathered and sorted ascending, and a
 * position is derived from percent times count. The result pairs that value with the rows used.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.CollectionPair;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PercentileExtractor extends Extractor {

    public static final PercentileExtractor INSTANCE = new PercentileExtractor();

    private PercentileExtractor() {
    }

    @Override
    public Object[] accumulate(final Object target, final ExecutionContext context) {
        DatasetContent content = (DatasetContent) context.getCell().getContent();

        int percent = content.getPercentileValue();

        // A percentile below 1 yields no result at all.
        if (percent < 1) {
            return null;
        }

        if (target instanceof CollectionPair) {
            CollectionPair pair = (CollectionPair) target;
            Collection collection = pair.getLeft();
            Collection collection2 = pair.getRight();
            List<Object> result = new ArrayList<>();
            List<BigDecimal> decimals = new ArrayList<>();

            for (Object item : collection) {
                if (!collection2.contains(item)) {
                    continue;
                }

                if (!matches(item, context)) {
                    continue;
                }

                result.add(item);
                // No blank filtering is done: every matching row's value goes to
                // Tools.toBigDecimal and into the sort.
                decimals.add(Tools.toBigDecimal(content.getValue(item, context)));
            }

            if (decimals.size() == 0) {
                return null;
            }

            Collections.sort(decimals);
            // Worked case: 50 percent of 5 values gives a limit of 250, position 2 and remainder
            // 50, so the third smallest value is returned.
            int limit = percent * decimals.size();
            int position = limit / 100;

            // At 100 percent the position equals the count, so the result is null rather than the
            // largest value.
            if (position >= decimals.size()) {
                return null;
            }

            int index = limit % 100;

            // With a remainder, the value at the position is used. With none, the two values on
            // either side of the boundary are averaged to 8 places, half up: 50 percent of 4
            // values (limit 200, position 2) averages the second and third smallest.
            if (index > 0) {
                return new Object[]{decimals.get(position), result};
            } else if (position > 0) {
                BigDecimal decimal = decimals.get(position - 1).add(decimals.get(position));
                BigDecimal decimal2 = decimal.divide(new BigDecimal(2), 8, BigDecimal.ROUND_HALF_UP);
                return new Object[]{decimal2, result};
            }

            return null;
        } else if (target instanceof List) {
            List<?> list = (List<?>) target;
            List<Object> result = new ArrayList<>();
            List<BigDecimal> decimals = new ArrayList<>();

            for (Object item : list) {
                // The list branch skips null rows before testing them; the pair branch does not.
                if (item == null) {
                    continue;
                }

                if (!matches(item, context)) {
                    continue;
                }

                decimals.add(Tools.toBigDecimal(content.getValue(item, context)));
                result.add(item);
            }

            Collections.sort(decimals);
            if (decimals.size() == 0) {
                return null;
            }

            int limit = percent * decimals.size();
            int position = limit / 100;

            if (position >= decimals.size()) {
                return null;
            }

            int index = limit % 100;

            if (index > 0) {
                return new Object[]{decimals.get(position), result};
            } else if (position > 0) {
                BigDecimal decimal = decimals.get(position - 1).add(decimals.get(position));
                BigDecimal decimal2 = decimal.divide(new BigDecimal(2), 8, BigDecimal.ROUND_HALF_UP);
                return new Object[]{decimal2, result};
            }

            return null;
        } else {

            // A lone row, neither a pair nor a list, has no percentile and gives null.
            return null;
        }
    }
}
