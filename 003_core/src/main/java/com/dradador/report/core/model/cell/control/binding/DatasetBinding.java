package com.dradador.report.core.model.cell.control.binding;

import com.dradador.report.core.definition.cell.fill.control.binding.BindingType;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.model.dataset.impl.SqlDataset;
import com.dradador.report.core.model.sql.SqlExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示绑定到数据集的动态绑定类。
 * <p>
 * 该类封装数据集与绑定字段之间的关系，支持数据加载时动态获取选项值或文本。
 * 同时支持根据数据集解析 SQL 中用到的单元格与参数名称。
 */
public class DatasetBinding implements Binding {

    /**
     * 数据集名称
     */
    private String datasetName;

    /**
     * 用于展示给用户的字段名（Label 字段）
     */
    private String labelField;

    /**
     * 用于保存到模型的字段名（Value 字段）
     */
    private String valueField;

    /**
     * 是否去重
     */
    private boolean distinct;

    /**
     * 使用数据集的 Cell 名称列表
     * <p>
     * 指的是 数据集绑定到了 SQL 中使用了指定单元格名称，则需要记录下这些名称，以便在加载数据的时候获取单元格的值
     */
    private List<String> cellNames;

    /**
     * 使用数据集的参数名称列表
     * <p>
     * 指的是 数据集绑定到了 SQL 中使用了指定参数名称，则需要记录下这些名称，以便在加载数据的时候获取参数的值
     */
    private List<String> parameterNames;

    /**
     * 构造函数
     *
     * @param dataset    数据集对象
     * @param labelField 展示字段名
     * @param valueField 实际值字段名
     * @param distinct   是否去重
     */
    public DatasetBinding(Dataset dataset, String labelField, String valueField, boolean distinct) {
        this.datasetName = dataset.getName();
        this.labelField = labelField;
        this.valueField = valueField;
        this.distinct = distinct;

        loadSqlNames(dataset);
    }

    /**
     * 加载 SQL 名称信息（针对 SqlDataset）。
     * <p>
     * - 加载 SQL 绑定使用到的单元格名称
     * - 加载 SQL 使用到的参数名称
     *
     * @param dataset 数据集对象
     */
    private void loadSqlNames(Dataset dataset) {
        if (!(dataset instanceof SqlDataset)) {
            return;
        }
        SqlExecutor sq = ((SqlDataset) dataset).getSql();

        this.cellNames = new ArrayList<String>(sq.getCellNames());
        this.parameterNames = new ArrayList<String>(sq.getParameterNames());
    }

    /**
     * @return 单元格名称列表（用于传递 SQL 绑定数据）
     */
    public List<String> getCellsName() {
        return cellNames;
    }

    /**
     * @return 参数名称列表（用于传递 SQL 参数数据）
     */
    public List<String> getParametersName() {
        return parameterNames;
    }

    /**
     * @return 数据集名称
     */
    public String getDataset() {
        return datasetName;
    }

    /**
     * @return 用于展示给用户的字段名称
     */
    public String getLabelField() {
        return labelField;
    }

    /**
     * @return 用于保存到模型中的字段名称
     */
    public String getValueField() {
        return valueField;
    }

    /**
     * @return 是否对数据进行去重
     */
    public boolean isDistinct() {
        return distinct;
    }

    /**
     * @return 绑定类型
     */
    @Override
    public BindingType getType() {
        return BindingType.dataset;
    }
}
