/*
 * Holds report parameters as a map of names to values, seeded with the page count when there are
 * pages. Separately from the map entries, it carries a single current data object. setRecord and
 * getCurrentObject read and write that same object.
 */
package com.dradador.report.core.runtime.build;

import com.dradador.report.core.model.ReportInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参数表达式封装
 *
 * 文件地址：ReportParameterMap.java
 */
public class ReportParameterMap extends HashMap<String, Object> {
    private static final long serialVersionUID = 4511377697175546016L;

    /**
     * 页码
     */
    public static final String PAGE_KEY = "page";

    /**
     * 页数
     */
    public static final String PAGES_KEY = "pages";

    /**
     * data is not a map entry, so copyToMap and putAll never include it.
     */
    private Object data;

    public ReportParameterMap(ReportInstance reportInstance) {
        List<?> pages = reportInstance.getPages();
        // The pages key is added only when the instance has at least one page; with no pages the
        // map starts empty.
        if (pages.size() == 0) {
            return;
        }

        int pageCount = pages.size();

        this.put(PAGES_KEY, pageCount);
    }

    public void setData(Object data){
        this.data = data;
    }

    public Object getData(){
        return data;
    }

    /**
     * 复制Map
     *
     * @return 当前内容的副本
     */
    public Map<String, Object> copyToMap() {
        // The copy is a new map holding the same values, so later changes to either map do not
        // show up in the other.
        Map<String, Object> map = new HashMap<String, Object>();
        map.putAll(this);
        return map;
    }
    public void putAllParameters(Map<String, Object> parameters){
        // Parameters with a key already present overwrite the existing value, including the page
        // count.
        putAll(parameters);
    }

    // 以下成员供以BuiltInParameters称呼本Map的调用者使用
    public void setRecord(Object record) {
        // Alias for setData, so a record and the data are the same field.
        setData(record);
    }

    public Object getCurrentObject() {
        return getData();
    }
}
