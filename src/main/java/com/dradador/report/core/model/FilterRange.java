package com.dradador.report.core.model;

/**
 * 数值或日期过滤字段的取值范围
 */
public class FilterRange {
    private Object start;

    private Object end;

    public Object getStart() {
        return start;
    }

    public void setStart(Object start) {
        this.start = start;
    }

    public Object getEnd() {
        return end;
    }

    public void setEnd(Object end) {
        this.end = end;
    }
}
