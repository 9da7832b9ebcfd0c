/*
 * Holds a dataset's name and its map from computed field names to parsed expressions, which is the
 * state every dataset kind shares.
 */
package com.dradador.report.core.model.dataset;

import com.dradador.report.core.expression.model.ReportExpression;

import java.util.Map;

public class Dataset {
    protected String name;
    protected Map<String, ReportExpression> computedFieldMap;

    public Dataset(String name, Map<String, ReportExpression> computedFieldMap) {
        this.name = name;
        this.computedFieldMap = computedFieldMap;
    }

    /**
     * Replaces the whole map rather than merging into it; the builder uses this on bean datasets,
     * which it does not construct itself.
     */
    public void registComputedFieldMap(Map<String, ReportExpression> computedFieldMap){
        this.computedFieldMap = computedFieldMap;
    }

    public Map<String, ReportExpression> getComputedFieldMap() {
        return computedFieldMap;
    }

    public String getName() {
        return name;
    }
}
