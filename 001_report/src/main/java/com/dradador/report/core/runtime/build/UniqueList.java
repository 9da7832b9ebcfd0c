/*
 * Keeps insertion order through GrowableList and answers contains from a HashSet of the same
 * elements; a duplicate is still appended.
 */
package com.dradador.report.core.runtime.build;

import java.util.HashSet;
import java.util.Set;

/**
 * 唯一列表。
 *
 * @param <T> 类型
 */
public class UniqueList<T> extends GrowableList<T> {
    private Set<T> set = new HashSet<>();

    @Override
    public void add(T e) {
        super.add(e);
        set.add(e);
    }

    @Override
    public boolean contains(T item) {
        return this.set.contains(item);
    }
}
