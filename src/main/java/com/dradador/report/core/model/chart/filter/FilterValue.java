package com.dradador.report.core.model.chart.filter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private String op;
    private String value;

    public String getOp() {
        return this.op;
    }

    public String getValue() {
        return this.value;
    }

    public void setOp(final String op) {
        this.op = op;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
