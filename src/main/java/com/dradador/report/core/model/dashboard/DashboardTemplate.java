package com.dradador.report.core.model.dashboard;

import com.dradador.report.core.definition.ParameterDefinition;
import com.dradador.report.core.model.dashboard.object.ItemObject;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.StringUtils;

import java.util.List;

/**
 * 仪表板模板：页面所需的布局与样式，以及电脑端、手机端两个设备。
 */
public class DashboardTemplate {

    private String title;

    private String background;

    private boolean enableMobile;

    private Integer refreshInterval;

    private Border border;

    private Margin margin;

    private Padding padding;

    private List<ParameterDefinition> parameters;

    private Device pc;

    private Device mobile;

    /**
     * 计算设备上各对象的数据
     *
     * @param context          计算上下文
     * @param desktop          是否电脑端请求，否则取手机端（启用时）
     * @param targetObjectName 只计算该对象，为空时计算全部
     */
    public void execute(ExecutionContext context, boolean desktop, String targetObjectName) {
        Device device = pc;
        if (!desktop && enableMobile && mobile != null) {
            device = mobile;
        }
        execute(context, device.getStructure(), targetObjectName);
    }

    private void execute(ExecutionContext context, StructureItem item, String targetObjectName) {
        ItemObject object = item.getObject();
        if (object != null && (StringUtils.isBlank(targetObjectName) || targetObjectName.equals(object.getName()))) {
            object.execute(context);
        }
        if (item.getChildren() != null) {
            for (StructureItem child : item.getChildren()) {
                execute(context, child, targetObjectName);
            }
        }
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

    public List<ParameterDefinition> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParameterDefinition> parameters) {
        this.parameters = parameters;
    }

    public Device getPc() {
        return pc;
    }

    public void setPc(Device pc) {
        this.pc = pc;
    }

    public Device getMobile() {
        return mobile;
    }

    public void setMobile(Device mobile) {
        this.mobile = mobile;
    }
}
