/*
 * Dataset that owns no rows or connection of its own and records only the id of another dataset,
 * plus its own name and computed fields.
 */
package com.dradador.report.core.model.dataset.impl;

import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.dataset.Dataset;

import java.util.Map;

public class VirtualDataset extends Dataset {

    private String datasetId;

    public VirtualDataset(String name, String datasetId, Map<String, Expression> computedFieldMap) {
        super(name, computedFieldMap);
        this.datasetId = datasetId;
    }

    public String getDatasetId() {
        return datasetId;
    }
}
