/*
 * Wraps a built-in dataset's in-memory rows in a RecordSet named after the dataset.
 */
package com.dradador.report.core.runtime.preprocess.dataset;

import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.dataset.impl.BuiltinDataset;

import java.util.List;

public class BuiltinDatasetProducer {
    protected static final BuiltinDatasetProducer ins = new BuiltinDatasetProducer();

    private BuiltinDatasetProducer() {
    }

    /**
     * The list from getData is handed to RecordSet as is; any filtering happens later, in
     * DatasourceProducer.
     */
    protected RecordSet toRecordSet(BuiltinDataset dataset) {
        List data = dataset.getData();
        return new RecordSet(dataset.getName(), data);
    }
}
