package com.dradador.report.core.model;

import com.dradador.report.core.model.cell.facade.mapping.DatasetMappingFacade;
import com.dradador.report.core.util.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据集取出的记录
 */
public class RecordSet {
    private final String name;

    private List<Object> data;

    // 码表映射缓存：值字段|显示字段 -> 值 -> 显示值
    private Map<String, Map<String, Object>> mappingCache;

    public RecordSet(String name, List<?> data) {
        this.name = name;
        this.data = (List<Object>) data;
    }

    public String getName() {
        return name;
    }

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
        this.mappingCache = null;
    }

    /**
     * 码表映射：在记录中查找值字段等于 value 的记录，返回其显示字段的值
     */
    public Object getMappingData(Object value, DatasetMappingFacade facade) {
        if (mappingCache == null) {
            mappingCache = new HashMap<>();
        }
        String key = facade.getValueField() + "|" + facade.getLabelField();
        Map<String, Object> mapping = mappingCache.get(key);
        if (mapping == null) {
            mapping = new HashMap<>();
            for (Object record : data) {
                Object v = Tools.getProperty(record, facade.getValueField());
                if (v != null && !mapping.containsKey(v.toString())) {
                    mapping.put(v.toString(), Tools.getProperty(record, facade.getLabelField()));
                }
            }
            mappingCache.put(key, mapping);
        }

        if (value != null && mapping.containsKey(value.toString())) {
            return mapping.get(value.toString());
        }

        return facade.isShowOriginalValueOnMappingFail() ? value : null;
    }
}
