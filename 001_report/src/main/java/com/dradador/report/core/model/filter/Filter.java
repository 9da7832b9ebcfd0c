/*
 * Describes one query condition on a dataset field. Its type picks the evaluator, its flags steer
 * how the string evaluator matches, and value holds the condition itself. The shape of value
 * depends on the case: a two-entry list for number and date ranges, a list for multi-select, or a
 * single value otherwise.
 */
package com.dradador.report.core.model.filter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Filter {
    private String dataset;
    private String field;
    private String label;
    //类型：字符串 string / 数字 number / 日期 date / 布尔 boolean
    private String type;
    //是否为多选
    private boolean multiple;
    //模糊查询
    private boolean like;
    //手动输入
    private boolean input;
    //不区分大小写
    private boolean ignoreCase;
    private Object value;
    //查询集合
    private Set<String> valueSet;

    /**
     * Built lazily from value on the first call and then cached, so value must be a list by then.
     * A later setValue does not rebuild the set.
     */
    public Set<String> getValueSet() {
        if (valueSet == null) {
            List list = (List) value;
            // Duplicates in the list collapse. Membership tests then use equals, so entries must
            // match the type of the data being checked.
            valueSet = new HashSet<>(list);
        }
        return valueSet;
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
