package com.dradador.report.core.definition.dashboard.object;

/**
 * 仪表板对象定义，name 对应设备布局中的项，type 决定其组件类型。
 */
public abstract class ObjectDefinition {

    private String name;

    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
