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

import lombok.Getter;
import lombok.Setter;

/**
 * 仪表板定义：由仪表板XML解析而来。
 */
@Getter
@Setter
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
}
