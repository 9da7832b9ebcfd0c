/*
 * Averages one cell's dataset values over the items in the current context, keeping only items
 * that pass matches. Each branch reads values through the cell's DatasetContent and returns the
 * average together with the items it covers, or null when nothing usable is found.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.CollectionPair;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 求平均值抽取器
 *
 */
public class AverageExtractor extends Extractor {

    /**
     * Single shared instance; the private constructor allows no other.
     */
    public static final AverageExtractor INSTANCE = new AverageExtractor();

    private AverageExtractor() {

    }

    @Override
    public Object[] accumulate(final Object target, final ExecutionContext context) {
        DatasetContent content = (DatasetContent) context.getCell().getContent();

        if (target instanceof CollectionPair) {
            CollectionPair pair = (CollectionPair) target;
            Collection collection = pair.getLeft();
            Collection collection2 = pair.getRight();

            BigDecimal sum = null;
            List<Object> list = new ArrayList<>();

            for (Object item : collection) {
                // Only items present in both the left and the right collection are counted.
                if (!collection2.contains(item)) {
                    continue;
                }

                if (!matches(item, context)) {
                    continue;
                }

                list.add(item);

                Object tmp = content.getValue(item, context);

                // A blank value is left out of the sum, but its item is already in list, so it
                // still adds to the divisor: values 4, blank, 2 give 6 / 3 = 2.
                if (StringUtils.isBlank(tmp)) {
                    continue;
                }

                BigDecimal decimal = Tools.toBigDecimal(tmp);

                if (sum == null) {
                    sum = decimal;
                    continue;
                }

                sum = sum.add(decimal);
            }

            // Null when nothing matched or every value was blank, which also rules out dividing by
            // zero.
            if (sum == null) {
                return null;
            }

            BigDecimal divisor = new BigDecimal(list.size());

            // Scale 32 with HALF_UP lets quotients such as 1/3 end without an ArithmeticException.
            // stripTrailingZeros turns 2.000… into 2.
            return new Object[]{sum.divide(divisor, 32, RoundingMode.HALF_UP).stripTrailingZeros(), list};
        } else if (target instanceof List) {
            List<?> list = (List<?>) target;
            BigDecimal sum = null;
            int count = 0;

            for (Object item : list) {
                if (!matches(item, context)) {
                    continue;
                }

                count++;

                Object tmp = content.getValue(item, context);

                if (StringUtils.isBlank(tmp)) {
                    continue;
                }

                BigDecimal decimal = Tools.toBigDecimal(tmp);

                if (sum == null) {
                    sum = decimal;
                    continue;
                }

                sum = sum.add(decimal);
            }

            if (sum == null) {
                return null;
            }

            BigDecimal divisor = new BigDecimal(count);

            // Here the second element is the whole input list, not only the matched items.
            return new Object[]{sum.divide(divisor, 32, RoundingMode.HALF_UP).stripTrailingZeros(), list};
        } else {
            if (!matches(target, context)) {
                return null;
            } else {
                // A single target is not averaged; its own value is returned as a BigDecimal.
                BigDecimal decimal = Tools.toBigDecimal(content.getValue(target, context));

                return new Object[]{decimal, target};
            }
        }
    }
}
