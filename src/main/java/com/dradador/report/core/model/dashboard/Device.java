package com.dradador.report.core.model.dashboard;

/**
 * 仪表板的一个设备（电脑端或手机端）及其布局。
 */
public class Device {

    private String name;

    private String height;

    private StructureItem structure;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public StructureItem getStructure() {
        return structure;
    }

    public void setStructure(StructureItem structure) {
        this.structure = structure;
    }
}
