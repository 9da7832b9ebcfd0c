/*
 * Maps a value to a display label using rows of a named dataset. The lookup is delegated to that
 * dataset's RecordSet, which receives this facade so it can read the label and value field names
 * through the getters.
 */
package com.dradador.report.core.model.cell.facade.mapping;

import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.cell.facade.MappingFacade;
import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * 数据集数据映射包装类。
 */
public class DatasetMappingFacade extends MappingFacade {

    //数据映射使用的数据集名称
    private String datasetName;
    //显示字段名
    private String labelField;
    //实际值字段名
    private String valueField;

    /**
     * The field names are stored as given; they must match fields of the dataset named here.
     */
    public DatasetMappingFacade(boolean showOriginalValueOnMappingFail, String datasetName, String labelField, String valueField) {
        super(showOriginalValueOnMappingFail);
        this.datasetName = datasetName;
        this.labelField = labelField;
        this.valueField = valueField;
    }

    /**
     * 获取显示字段名称
     *
     * @return 显示字段名称
     */
    public String getLabelField() {
        return labelField;
    }

    /**
     * 获取实际值字段名称
     *
     * @return 实际值字段名称
     */
    public String getValueField() {
        return valueField;
    }

    /**
     * The dataset is fetched from the context by name on every call. Both the search and the
     * result on a missed match are decided by RecordSet.getMappingData.
     */
    @Override
    public Object getMappingLabel(Object value, ExecutionContext context) {
        RecordSet dataset = context.getDataset(this.datasetName);

        return dataset.getMappingData(value, this);
    }
}
