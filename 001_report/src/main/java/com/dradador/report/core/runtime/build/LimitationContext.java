/*
 * Holds a cell map, a parameter map and a maximum result count, set once through a constructor and
 * read through getters, with no setters.
 */
package com.dradador.report.core.runtime.build;

import java.util.Map;

/**
 * 限制单元格条件
 *
 * 文件地址：LimitationContext.java
 */
public class LimitationContext {
    private int  maxResult;
    private Map<String, Object>  cellsMap;
    private Map<String, Object>  parametersMap;

    public LimitationContext(Map<String, Object> cellsMap, Map<String, Object>  parametersMap, int maxResult){
        this.cellsMap = cellsMap;
        this.parametersMap = parametersMap;
        this.maxResult = maxResult;
    }

    /**
     * Without a maximum, maxResult stays at Java's default of 0.
     */
    public LimitationContext(Map<String, Object> cellsMap, Map<String, Object> parametersMap){
        this.cellsMap = cellsMap;
        this.parametersMap = parametersMap;
    }

    public int getMaxResult() {
        return maxResult;
    }

    public Map<String, Object> getCellsMap() {
        return cellsMap;
    }

    public Map<String, Object> getParametersMap() {
        return parametersMap;
    }
}
