package com.dradador.report.core.database.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询结果, 页码从1开始
 */
public class Page<T> {
    private int pageNumber;
    private int pageSize;
    private long totalRows;
    private List<T> data = new ArrayList<T>();

    public Page(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    /**
     * 当前页第一行的偏移(从0开始)
     */
    public int getStartRow() {
        return (pageNumber - 1) * pageSize;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public long getTotalRows() {
        return this.totalRows;
    }

    public List<T> getData() {
        return this.data;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalRows(long totalRows) {
        this.totalRows = totalRows;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
