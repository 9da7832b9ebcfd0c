/*
 * Keeps elements in an append-only array that starts empty, gets room for ten on the first add,
 * and afterwards grows by half its length whenever an add would not fit. add calls
 * ensureCapacityInternal, which calls ensureExplicitCapacity, which calls grow when needed. size
 * counts the filled slots, while elementData.length is the capacity.
 */
package com.dradador.report.core.runtime.build;

import java.util.Arrays;

/**
 * 可增长列表。
 *
 * @param <T> 元素类型
 */
public class GrowableList<T> {

    private static final int DEFAULT_CAPACITY = 10;
    /**
     * Shared empty array. A list whose elementData is still this exact array has never been grown.
     */
    private static final Object[] EMPTY_ELEMENTDATA = {};
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;
    private Object[] elementData = EMPTY_ELEMENTDATA;
    private int size;

    /**
     * 添加元素。
     *
     * @param e 元素
     */
    public void add(T e) {
        ensureCapacityInternal(size + 1);
        elementData[size++] = e;
    }

    /**
     * 是否包含指定元素。
     *
     * @param item 元素
     * @return 是否
     */
    public boolean contains(T item) {
        throw new RuntimeException("Unsupport this operation.");
    }

    private void ensureCapacityInternal(int minCapacity) {
        if (elementData == EMPTY_ELEMENTDATA) {
            minCapacity = Math.max(DEFAULT_CAPACITY, minCapacity);
        }

        this.ensureExplicitCapacity(minCapacity);
    }

    private void ensureExplicitCapacity(int minCapacity) {
        if (minCapacity - elementData.length > 0) {
            this.grow(minCapacity);
        }
    }

    private void grow(int minCapacity) {
        int oldCapacity = elementData.length;
        // Example: an old capacity of 10 gives 10 + 5 = 15, and 15 gives 22. If that is still
        // below minCapacity, minCapacity is used instead.
        int newCapacity = oldCapacity + (oldCapacity >> 1);
        if (newCapacity - minCapacity < 0) {
            newCapacity = minCapacity;
        }

        if (newCapacity - MAX_ARRAY_SIZE > 0) {
            newCapacity = hugeCapacity(minCapacity);
        }

        elementData = Arrays.copyOf(elementData, newCapacity);
    }

    private static int hugeCapacity(int minCapacity) {
        // A negative minCapacity means size + 1 overflowed int, so no array of that size can be
        // made.
        if (minCapacity < 0) {
            throw new OutOfMemoryError();
        } else {
            return minCapacity > MAX_ARRAY_SIZE ? Integer.MAX_VALUE : MAX_ARRAY_SIZE;
        }
    }

    /**
     * 转换成数组。
     *
     * @return 数组
     */
    public Object[] toArray() {
        // Returns the backing array, not a copy. Its length is the capacity, so entries from
        // size() onward are null.
        return this.elementData;
    }

    /**
     * 获取元素数量。
     *
     * @return 数量
     */
    public int size() {
        return this.size;
    }

}
