/*
 * Finds the largest numeric value of a cell's dataset field over one row, a list of rows, or the
 * rows common to two collections. Each row's value comes from the cell's content, the inherited
 * matches check drops rows that fail it, and blank values are ignored. The result pairs the
 * maximum with the rows involved. A null maximum inside the array means no non-blank value was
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
 * 最大值的抽取器
 *
 */
public class MaxExtractor extends Extractor {

    public static final MaxExtractor INSTANCE = new MaxExtractor();

    private MaxExtractor() {

    }

    @Override
    public Object[] accumulate(final Object target, final ExecutionContext context) {
        DatasetContent content = (DatasetContent) context.getCell().getContent();

        if (target instanceof CollectionPair) {
            CollectionPair pair = (CollectionPair) target;
            Collection collection = pair.getLeft();
            Collection collection2 = pair.getRight();

            // Collects every common, matching row, including rows whose value is blank.
            List<Object> list = new ArrayList<>();
            BigDecimal max = null;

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

                if (max == null) {
                    max = decimal;
                    continue;
                }

                // BigDecimal compareTo returns -1, 0 or 1 and ignores scale, so of 2.0 and 2.00
                // the first one seen is kept.
                if (decimal.compareTo(max) == 1) {
                    max = decimal;
                }
            }

            // An input with no usable value gives an array holding null, not a null result.
            return new Object[]{max, list};
        } else if (target instanceof List) {
            List<?> list = (List<?>) target;
            BigDecimal max = null;

            for (Object item : list) {
                if (!matches(item, context)) {
                    continue;
                }

                Object tmp = content.getValue(item, context);

                if (StringUtils.isBlank(tmp)) {
                    continue;
                }

                BigDecimal decimal = Tools.toBigDecimal(tmp);

                if (max == null) {
                    max = decimal;
                    continue;
                }

                if (decimal.compareTo(max) == 1) {
                    max = decimal;
                }
            }

            // The list returned is the input list, not only the rows that matched.
            return new Object[]{max, list};
        } else {
            if (!matches(target, context)) {
                return null;
            } else {
                // A single matching row yields its own value with no blank check; a row that fails
                // matches gives null for the whole result.
                BigDecimal decimal = Tools.toBigDecimal(content.getValue(target, context));
                return new Object[]{decimal, target};
            }
        }
    }
}
