/*
 * Counts distinct rows, using equals and hashCode through a HashSet, across the rows common to two
 * collections or within a list; a single row counts as 1 or 0. The count is returned paired with a
 * list of rows.
 */
package com.dradador.report.core.runtime.build.expand.aggregator.extract;

import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.CollectionPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 去重次数抽取器
 *
 */
public class DistinctCountExtractor extends Extractor {
    public static final DistinctCountExtractor INSTANCE = new DistinctCountExtractor();

    private DistinctCountExtractor() {

    }

    @Override
    public Object[] accumulate(final Object target, final ExecutionContext context) {
        if (target instanceof CollectionPair) {
            CollectionPair pair = (CollectionPair) target;
            Collection collection = pair.getLeft();
            Collection collection2 = pair.getRight();

            List<Object> list = new ArrayList<>();
            Set<Object> set = new HashSet<>();

            for (Object item : collection) {
                if (!collection2.contains(item)) {
                    continue;
                }

                // The duplicate check runs before matches, so a repeated row skips the condition;
                // a first copy that fails matches is not stored, so a later copy is tested again.
                if (set.contains(item)) {
                    continue;
                }

                if (!matches(item, context)) {
                    continue;
                }

                set.add(item);
                list.add(item);
            }

            // For rows a, b, a present on both sides and all matching, the count is 2 and the list
            // holds a and b.
            return new Object[]{list.size(), list};
        } else if (target instanceof List) {
            Set<Object> set = new HashSet<>();
            List<?> list = (List<?>) target;

            for (Object item : list) {
                if (set.contains(item)) {
                    continue;
                }

                if (!matches(item, context)) {
                    continue;
                }

                set.add(item);
            }

            // The count is the set size, but the returned list is the input list unchanged, with
            // duplicates and non-matching rows included.
            return new Object[]{set.size(), list};
        }

        // A single row follows the same 1-or-0 rule as the plain count.
        int value = matches(target, context) ? 1 : 0;
        return new Object[]{value, target};
    }
}
