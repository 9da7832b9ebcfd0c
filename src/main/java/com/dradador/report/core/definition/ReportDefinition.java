package com.dradador.report.core.definition;

import com.dradador.report.core.definition.cell.CellDefinition;
import com.dradador.report.core.definition.column.ColumnDefinition;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.fill.FillDefinition;
import com.dradador.report.core.definition.floating.FloatChartDefinition;
import com.dradador.report.core.definition.floating.FloatImageDefinition;
import com.dradador.report.core.definition.floating.FloatTextDefinition;
import com.dradador.report.core.definition.floating.form.FormElementDefinition;
import com.dradador.report.core.definition.page.PageSettingDefinition;
import com.dradador.report.core.definition.row.RowDefinition;
import com.dradador.report.core.definition.setting.ReportSetting;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 报表定义：报表文件解析后的内容。
 */
public class ReportDefinition {
    // 文件ID
    private long id;
    // 文件名称
    private String file;
    // 修改时间
    private Date modifyDate;
    private List<DatasourceDefinition> datasources;
    private List<DatasetDefinition> datasets;
    private List<ParameterDefinition> parameters = new ArrayList<>();
    private List<RowDefinition> rows;
    private List<ColumnDefinition> columns;
    private List<CellDefinition> cells;
    private PageSettingDefinition pageSetting;
    private ReportSetting setting = new ReportSetting();
    private FillDefinition fill;
    private List<FilterDefinition> filters;
    private List<FloatImageDefinition> floatImages = new ArrayList<>();
    private List<FloatTextDefinition> floatTexts = new ArrayList<>();
    private List<FloatChartDefinition> floatCharts = new ArrayList<>();
    private List<FormElementDefinition> formElements = new ArrayList<>();

    public void addParameter(ParameterDefinition parameter) {
        parameters.add(parameter);
    }

    public void addFloatImage(FloatImageDefinition image) {
        floatImages.add(image);
    }

    public void addFloatText(FloatTextDefinition text) {
        floatTexts.add(text);
    }

    public void addFloatChart(FloatChartDefinition chart) {
        floatCharts.add(chart);
    }

    public void addFormElement(FormElementDefinition element) {
        formElements.add(element);
    }

    public long getId() {
        return this.id;
    }

    public String getFile() {
        return this.file;
    }

    public Date getModifyDate() {
        return this.modifyDate;
    }

    public List<DatasourceDefinition> getDatasources() {
        return this.datasources;
    }

    public List<DatasetDefinition> getDatasets() {
        return this.datasets;
    }

    public List<ParameterDefinition> getParameters() {
        return this.parameters;
    }

    public List<RowDefinition> getRows() {
        return this.rows;
    }

    public List<ColumnDefinition> getColumns() {
        return this.columns;
    }

    public List<CellDefinition> getCells() {
        return this.cells;
    }

    public PageSettingDefinition getPageSetting() {
        return this.pageSetting;
    }

    public ReportSetting getSetting() {
        return this.setting;
    }

    public FillDefinition getFill() {
        return this.fill;
    }

    public List<FilterDefinition> getFilters() {
        return this.filters;
    }

    public List<FloatImageDefinition> getFloatImages() {
        return this.floatImages;
    }

    public List<FloatTextDefinition> getFloatTexts() {
        return this.floatTexts;
    }

    public List<FloatChartDefinition> getFloatCharts() {
        return this.floatCharts;
    }

    public List<FormElementDefinition> getFormElements() {
        return this.formElements;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setFile(final String file) {
        this.file = file;
    }

    public void setModifyDate(final Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setDatasources(final List<DatasourceDefinition> datasources) {
        this.datasources = datasources;
    }

    public void setDatasets(final List<DatasetDefinition> datasets) {
        this.datasets = datasets;
    }

    public void setParameters(final List<ParameterDefinition> parameters) {
        this.parameters = parameters;
    }

    public void setRows(final List<RowDefinition> rows) {
        this.rows = rows;
    }

    public void setColumns(final List<ColumnDefinition> columns) {
        this.columns = columns;
    }

    public void setCells(final List<CellDefinition> cells) {
        this.cells = cells;
    }

    public void setPageSetting(final PageSettingDefinition pageSetting) {
        this.pageSetting = pageSetting;
    }

    public void setSetting(final ReportSetting setting) {
        this.setting = setting;
    }

    public void setFill(final FillDefinition fill) {
        this.fill = fill;
    }

    public void setFilters(final List<FilterDefinition> filters) {
        this.filters = filters;
    }

    public void setFloatImages(final List<FloatImageDefinition> floatImages) {
        this.floatImages = floatImages;
    }

    public void setFloatTexts(final List<FloatTextDefinition> floatTexts) {
        this.floatTexts = floatTexts;
    }

    public void setFloatCharts(final List<FloatChartDefinition> floatCharts) {
        this.floatCharts = floatCharts;
    }

    public void setFormElements(final List<FormElementDefinition> formElements) {
        this.formElements = formElements;
    }
}
