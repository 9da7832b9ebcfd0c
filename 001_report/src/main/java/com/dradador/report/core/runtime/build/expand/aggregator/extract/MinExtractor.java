/*
 * Finds the smallest numeric value of a cell's dataset field over one row, a list of rows, or the
 * rows common to two collections. Values are read through the cell's content, rows failing the
 * inherited matches check are dropped, and blank values are passed over. The result pairs the
 * minimum with the rows involved. A null minimum inside the array means no non-blank value was
 * found.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.CollectionPair;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 最小值的抽取器
 *
 */
public class MinExtractor extends Extractor {

    public static final MinExtractor INSTANCE = new MinExtractor();

    private MinExtractor() {

    }

    @Override
    public Object[] accumulate(final Object target, final ExecutionContext context) {
        DatasetContent content = (DatasetContent) context.getCell().getContent();

        if (target instanceof CollectionPair) {
            CollectionPair pair = (CollectionPair) target;
            Collection collection = pair.getLeft();
            Collection collection2 = pair.getRight();
            // Holds every common, matching row, whether or not its value is blank.
            List<Object> list = new ArrayList<>();
            BigDecimal min = null;

            for (Object item : collection) {
                if (!collection2.contains(item)) {
                    continue;
                }

                if (!matches(item, context)) {
                    continue;
                }

                list.add(item);

                Object tmp = content.getValue(item, context);

                if (StringUtils.isBlank(tmp)) {
                    continue;
                }

                BigDecimal decimal = Tools.toBigDecimal(tmp);

                if (min == null) {
                    min = decimal;
                    continue;
                }

                // A candidate replaces the minimum only when strictly smaller; compareTo ignores
                // scale, so of 3.0 and 3.00 the first one seen is kept.
                if (decimal.compareTo(min) == -1) {
                    min = decimal;
                }
            }

            // If every value was blank, the array carries a null minimum rather than the whole
            // result being null.
            return new Object[]{min, list};
        } else if (target instanceof List) {
            List<?> list = (List<?>) target;
            BigDecimal min = null;

            for (Object item : list) {
                if (!matches(item, context)) {
                    continue;
                }

                Object tmp = content.getValue(item, context);

                if (StringUtils.isBlank(tmp)) {
                    continue;
                }

                BigDecimal decimal = Tools.toBigDecimal(tmp);

                if (min == null) {
                    min = decimal;
                    continue;
                }

                if (decimal.compareTo(min) == -1) {
                    min = decimal;
                }
            }

            // The input list is returned as given, including rows that failed matches.
            return new Object[]{min, list};
        } else {
            if (!matches(target, context)) {
                return null;
            } else {
                // One matching row gives its converted value without a blank check; if it fails
                // matches, the whole result is null.
                BigDecimal decimal = Tools.toBigDecimal(content.getValue(target, context));

                return new Object[]{decimal, target};
            }
        }
    }
}
