/*
 * Defers intersecting two parent collections until a cell's rows are needed. getResult keeps the
 * elements of first that second contains, in first's order, and sorts them with the dataset
 * builder's rules for the given context. It then caches the list, so later calls return the cached
 * list whatever context they pass.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IntersectionResult {
    private List<Object> cachedResult;
    private Collection<?> first;
    private Collection<?> second;

    public IntersectionResult(Collection<?> first, Collection<?> second) {
        this.first = first;
        this.second = second;
    }

    public List<Object> getResult(ExecutionContext context) {
        if (this.cachedResult != null) {
            return this.cachedResult;
        }
        List<Object> result = new ArrayList<>();
        for (Object o : this.first) {
            if (this.second.contains(o)) {
                result.add(o);
            }
        }
        DatasetContentBuilder.INSTANCE.sortData(context, result);
        this.cachedResult = result;
        return this.cachedResult;
    }

    public Collection<?> getFirst() {
        return first;
    }

    public Collection<?> getSecond() {
        return second;
    }
}
