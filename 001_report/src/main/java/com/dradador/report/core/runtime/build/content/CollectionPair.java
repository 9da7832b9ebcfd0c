/*
 * Holds two collections and computes their intersection lazily. The intersection is sorted with
 * DatasetContentHandler's ordering for the context's current cell and cached. Later calls return
 * the cached list whatever context they pass.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合对。
 */
public class CollectionPair {
    private List<Object> cache;
    private Collection<?> left;
    private Collection<?> right;

    /**
     * 创建集合对。
     *
     * @param left  左集合
     * @param right 右集合
     */
    public CollectionPair(Collection<?> left, Collection<?> right) {
        this.left = left;
        this.right = right;
    }

    /**
     * 返回两个集合的交集。
     *
     * @param cellHandleContext 上下文
     * @return 集合
     */
    public List<Object> getIntersection(ExecutionContext cellHandleContext) {
        if (this.cache != null) {
            return this.cache;
        }

        List<Object> intersection = new ArrayList<>();
        // Result order follows left, and duplicates in left are kept if right contains them. The
        // handler passes the smaller collection as left so this loop stays short.
        for (Object o : left) {
            if (right.contains(o)) {
                intersection.add(o);
            }
        }

        DatasetContentHandler.INSTANCE.sortRecords(cellHandleContext, intersection);
        this.cache = intersection;
        return this.cache;
    }

    /**
     * 返回左集合。
     *
     * @return 集合
     */
    public Collection<?> getLeft() {
        return left;
    }

    /**
     * 返回右集合。
     *
     * @return 集合
     */
    public Collection<?> getRight() {
        return right;
    }
}
