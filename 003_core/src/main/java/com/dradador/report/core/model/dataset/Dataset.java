/*
 * Base dataset type holding a name and a map from computed field name to its parsed Expression.
 * Subclasses add where the rows come from, such as JSON, SQL or code.
 */
package com.dradador.report.core.model.dataset;

import com.dradador.report.core.expression.model.Expression;

import java.util.Map;

/**
 * 数据集基类
 */
public class Dataset {
    /**
     * 数据集名称
     */
    protected String name;

    /**
     * 计算字段表达式
     */
    protected Map<String, Expression> computedFieldMap;

    public Dataset(String name, Map<String, Expression> computedFieldMap) {
        this.name = name;
        this.computedFieldMap = computedFieldMap;
    }

    /**
     * Replaces the whole map rather than merging into it. BeanDataset relies on this, since its
     * constructor leaves the map null.
     */
    public void registComputedFieldMap(Map<String, Expression> computedFieldMap) {
        this.computedFieldMap = computedFieldMap;
    }


    public Map<String, Expression> getComputedFieldMap() {
        return computedFieldMap;
    }

    /**
     * BeanDataset overrides this so the name comes from its own name() method.
     */
    public String getName() {
        return name;
    }
}
