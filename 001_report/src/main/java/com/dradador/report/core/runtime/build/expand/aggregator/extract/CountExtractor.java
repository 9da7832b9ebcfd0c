/*
 * Counts rows for a cell, for the rows common to two collections, a list of rows, or a single row,
 * and returns the count with the rows counted. Filtering uses the inherited matches check, and a
 * row that appears twice is counted twice.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.CollectionPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 求总次数的抽取器
 *
 */
public class CountExtractor extends Extractor {

    public static final CountExtractor INSTANCE = new CountExtractor();

    private CountExtractor() {
    }

    @Override
    public Object[] accumulate(final Object target, final ExecutionContext context) {
        if (target instanceof CollectionPair) {
            CollectionPair pair = (CollectionPair) target;
            Collection collection = pair.getLeft();
            Collection collection2 = pair.getRight();
            List<Object> list = new ArrayList<>();

            for (Object item : collection) {
                // A row counts only if the right collection also contains it; the order of the
                // left collection is kept.
                if (!collection2.contains(item)) {
                    continue;
                }

                if (!matches(item, context)) {
                    continue;
                }

                list.add(item);
            }

            return new Object[]{list.size(), list};
        } else if (target instanceof List) {
            DatasetContent content = (DatasetContent) context.getCell().getContent();
            List<?> list = (List<?>) target;

            // Rows are tested only when the content has a condition; without one, the whole list
            // is counted without filtering and returned as given.
            if (content.getCondition() != null) {
                List<Object> list2 = new ArrayList<>();

                for (Object item : list) {
                    if (matches(item, context)) {
                        list2.add(item);
                    }
                }

                return new Object[]{list2.size(), list2};
            }

            return new Object[]{list.size(), list};
        }

        // A single row counts as 1 when it matches and 0 otherwise, and it is returned in the
        // array either way.
        int value = matches(target, context) ? 1 : 0;
        return new Object[]{value, target};
    }
}
