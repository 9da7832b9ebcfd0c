/*
 * Read-only view handed to bean datasets, giving lookups by name into the report parameters and
 * into cell values; both maps must be non-null, and an absent name returns null.
 */
package com.dradador.report.core.model.dataset.impl;

import java.util.Map;

public class BeanContext {
    private Map<String, Object> reportParameters;

    private Map<String, Object> cellValues;

    public BeanContext(Map<String, Object> reportParameters, Map<String, Object> cellValues){
        this.reportParameters = reportParameters;
        this.cellValues = cellValues;
    }

    public Object getReportParameter(String name) {
        return reportParameters.get(name);
    }

    public Object getCellValue(String cellName) {
        return cellValues.get(cellName);
    }
}
