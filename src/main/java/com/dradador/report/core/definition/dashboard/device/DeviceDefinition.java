package com.dradador.report.core.definition.dashboard.device;

/**
 * 仪表板设备（电脑端、手机端）定义。
 */
public class DeviceDefinition {

    private String name;

    private String label;

    private int height;

    private String heightUnit;

    private Item structure;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        this.heightUnit = heightUnit;
    }

    public Item getStructure() {
        return structure;
    }

    public void setStructure(Item structure) {
        this.structure = structure;
    }
}
