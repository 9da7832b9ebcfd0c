package com.dradador.report.core.util;

/**
 * 行、列链表，节点自身持有前后引用
 *
 * @param <T> 节点类型
 */
public class PureLinkedList<T extends Node<T>> {

    private T first;

    private T last;

    private int size;

    public T first() {
        return first;
    }

    public void add(T node) {
        if (first == null) {
            first = node;
        } else {
            last.next = node;
            node.prev = last;
        }
        last = node;
        size++;
    }

    /**
     * 扩展时节点已由{@link Node#after}插入链中，只记录数量
     */
    public void riseSize() {
        size++;
    }

    public int size() {
        return size;
    }
}
