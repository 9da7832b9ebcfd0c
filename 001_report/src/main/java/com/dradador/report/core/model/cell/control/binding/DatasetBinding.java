/*
 * Binding that draws options from a dataset, keeping the dataset's name, the label and value field
 * names and a distinct flag. At construction, and only for an SqlDataset, it also copies the cell
 * names and parameter names reported by the dataset's ReportSqlExecutor.
 */
package com.dradador.report.core.model.cell.control.binding;

import com.dradador.report.core.definition.cell.fill.control.binding.BindingType;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.model.dataset.impl.SqlDataset;
import com.dradador.report.core.model.sql.ReportSqlExecutor;

import java.util.ArrayList;
import java.util.List;

public class DatasetBinding implements Binding {

    /**
     * Holds only the dataset's name, not the Dataset object itself.
     */
    private String dataset;

    private String labelField;

    private String valueField;

    private boolean distinct;

    /**
     * Stays null for datasets that are not SqlDataset, because loadSqlNames returns early for
     * them.
     */
    private List<String> cellsName;

    private List<String> parametersName;

    public DatasetBinding(Dataset dataset, String labelField, String valueField, boolean distinct) {
        // Dereferences dataset, so a null dataset throws NullPointerException here.
        this.dataset = dataset.getName();
        this.labelField = labelField;
        this.valueField = valueField;
        this.distinct = distinct;
        loadSqlNames(dataset);
    }

    private void loadSqlNames(Dataset dataset) {
        if (!(dataset instanceof SqlDataset)) {
            return;
        }
        ReportSqlExecutor sql = ((SqlDataset) dataset).getSql();
        // Copies into new ArrayLists, so later changes to the executor's collections do not show
        // up here, and changes here do not reach the executor.
        this.cellsName = new ArrayList<>(sql.getCellNames());
        this.parametersName = new ArrayList<>(sql.getParameterNames());
    }

    public List<String> getCellsName() {
        return cellsName;
    }

    public List<String> getParametersName() {
        return parametersName;
    }

    public String getDataset() {
        return dataset;
    }

    public String getLabelField() {
        return labelField;
    }

    public String getValueField() {
        return valueField;
    }

    public boolean isDistinct() {
        return distinct;
    }

    @Override
    public BindingType getType() {
        return BindingType.dataset;
    }
}
