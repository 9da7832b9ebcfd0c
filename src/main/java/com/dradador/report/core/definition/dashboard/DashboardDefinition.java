package com.dradador.report.core.definition.dashboard;

import com.dradador.report.core.definition.ParameterDefinition;
import com.dradador.report.core.definition.dashboard.device.DeviceDefinition;
import com.dradador.report.core.definition.dashboard.object.ObjectDefinition;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.model.dashboard.Border;
import com.dradador.report.core.model.dashboard.Margin;
import com.dradador.report.core.model.dashboard.Padding;

import java.util.List;

/**
 * 仪表板定义：由仪表板XML解析而来。
 */
public class DashboardDefinition {

    private String title;

    private String background;

    private boolean enableMobile;

    private Integer refreshInterval;

    private Border border;

    private Margin margin;

    private Padding padding;

    private List<DeviceDefinition> devices;

    private List<ObjectDefinition> objects;

    private List<DatasourceDefinition> datasources;

    private List<DatasetDefinition> datasets;

    private List<ParameterDefinition> parameters;

    /**
     * 对象解析器返回的是对象定义列表
     */
    @SuppressWarnings("unchecked")
    public void setObjects(List<?> objects) {
        this.objects = (List<ObjectDefinition>) objects;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public boolean isEnableMobile() {
        return enableMobile;
    }

    public void setEnableMobile(boolean enableMobile) {
        this.enableMobile = enableMobile;
    }

    public Integer getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(Integer refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public Padding getPadding() {
        return padding;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    public List<DeviceDefinition> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceDefinition> devices) {
        this.devices = devices;
    }

    public List<ObjectDefinition> getObjects() {
        return objects;
    }

    public List<DatasourceDefinition> getDatasources() {
        return datasources;
    }

    public void setDatasources(List<DatasourceDefinition> datasources) {
        this.datasources = datasources;
    }

    public List<DatasetDefinition> getDatasets() {
        return datasets;
    }

    public void setDatasets(List<DatasetDefinition> datasets) {
        this.datasets = datasets;
    }

    public List<ParameterDefinition> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParameterDefinition> parameters) {
        this.parameters = parameters;
    }
}
