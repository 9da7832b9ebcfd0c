package com.dradador.report.core.model.chart.filter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图表字段值过滤：按个数（number）或按值条件（value）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Filter implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean enable;
    private String type;
    private int rowNumber;
    /**
     * 超出个数的值合并为“其它”
     */
    private boolean mergeOther;
    private boolean ignoreNull;
    /**
     * 条件连接：and、or
     */
    private String andorType;
    private List<FilterValue> values = new ArrayList<>();

    public boolean isEnable() {
        return this.enable;
    }

    public String getType() {
        return this.type;
    }

    public int getRowNumber() {
        return this.rowNumber;
    }

    /**
     * 超出个数的值合并为“其它”
     */
    public boolean isMergeOther() {
        return this.mergeOther;
    }

    public boolean isIgnoreNull() {
        return this.ignoreNull;
    }

    /**
     * 条件连接：and、or
     */
    public String getAndorType() {
        return this.andorType;
    }

    public List<FilterValue> getValues() {
        return this.values;
    }

    public void setEnable(final boolean enable) {
        this.enable = enable;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setRowNumber(final int rowNumber) {
        this.rowNumber = rowNumber;
    }

    /**
     * 超出个数的值合并为“其它”
     */
    public void setMergeOther(final boolean mergeOther) {
        this.mergeOther = mergeOther;
    }

    public void setIgnoreNull(final boolean ignoreNull) {
        this.ignoreNull = ignoreNull;
    }

    /**
     * 条件连接：and、or
     */
    public void setAndorType(final String andorType) {
        this.andorType = andorType;
    }

    public void setValues(final List<FilterValue> values) {
        this.values = values;
    }
}
