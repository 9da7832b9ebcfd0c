/*
 * Plain mutable holder for five field names (name, value, category, label and tooltip), each with
 * a getter and a setter; it does no validation and sets no defaults.
 */
package com.dradador.report.core.runtime.build.content.chart;

public class ChartFieldMapping {
    /**
     * All five start as null and may stay unset independently, so readers must treat any of them
     * as possibly null.
     */
    private String nameField;
    private String valueField;
    private String categoryField;
    private String labelField;
    private String tooltipField;

    public String getNameField() {
        return nameField;
    }

    public void setNameField(String nameField) {
        this.nameField = nameField;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }

    public String getCategoryField() {
        return categoryField;
    }

    public void setCategoryField(String categoryField) {
        this.categoryField = categoryField;
    }

    public String getLabelField() {
        return labelField;
    }

    public void setLabelField(String labelField) {
        this.labelField = labelField;
    }

    public String getTooltipField() {
        return tooltipField;
    }

    public void setTooltipField(String tooltipField) {
        this.tooltipField = tooltipField;
    }
}
