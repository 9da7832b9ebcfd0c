package com.dradador.report.core.util;

import com.dradador.report.core.runtime.build.expand.ExpandContext;

/**
 * 双向链表节点（行、列）
 *
 * @param <T> 节点类型
 */
public abstract class Node<T extends Node<T>> {

    protected T next;

    protected T prev;

    public T next() {
        return next;
    }

    public T prev() {
        return prev;
    }

    /**
     * 扩展时在当前节点之后插入新节点
     *
     * @param node    新节点
     * @param context 扩展上下文
     */
    public abstract void after(T node, ExpandContext context);
}
