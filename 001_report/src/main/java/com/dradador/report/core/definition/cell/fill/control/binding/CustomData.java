/*
 * Immutable label and value pair for one custom binding option; both strings are set only by the
 * constructor and may be null.
 */
package com.dradador.report.core.definition.cell.fill.control.binding;

public class CustomData {

    private String label;
    private String value;

    public CustomData(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
