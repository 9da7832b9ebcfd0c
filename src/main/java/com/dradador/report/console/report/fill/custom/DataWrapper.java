package com.dradador.report.console.report.fill.custom;

import java.util.List;

/**
 * 自定义提交的数据：新增、删除、修改的数据对象，无对应数据时为null。
 *
 * @param <T> 数据对象类型
 */
public class DataWrapper<T> {
    private final List<T> insertList;
    private final List<T> deleteList;
    private final List<T> updateList;

    public DataWrapper(List<T> insertList, List<T> deleteList, List<T> updateList) {
        this.insertList = insertList;
        this.deleteList = deleteList;
        this.updateList = updateList;
    }

    public List<T> getInsertList() {
        return insertList;
    }

    public List<T> getDeleteList() {
        return deleteList;
    }

    public List<T> getUpdateList() {
        return updateList;
    }
}
