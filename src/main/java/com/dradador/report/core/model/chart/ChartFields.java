package com.dradador.report.core.model.chart;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 图表数据项的各类字段
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartFields implements Serializable {
    private static final long serialVersionUID = 1L;
    private ChartField categoryField;
    private ChartField seriesField;
    private ChartField valueField;
    private List<ChartField> seriesFields;
    private List<ChartField> parallelFields;
    private ChartField openField;
    private ChartField closeField;
    private ChartField lowestField;
    private ChartField highestField;
    private ChartField minField;
    private ChartField maxField;
    private ChartField q1Field;
    private ChartField q2Field;
    private ChartField q3Field;
    private ChartField scatterRadiusField;
    @JsonProperty("xAxisField")
    private ChartField xAxisField;
    @JsonProperty("yAxisField")
    private ChartField yAxisField;

    public ChartField getxAxisField() {
        return xAxisField;
    }

    public void setxAxisField(ChartField xAxisField) {
        this.xAxisField = xAxisField;
    }

    public ChartField getyAxisField() {
        return yAxisField;
    }

    public void setyAxisField(ChartField yAxisField) {
        this.yAxisField = yAxisField;
    }

    public ChartField getCategoryField() {
        return this.categoryField;
    }

    public ChartField getSeriesField() {
        return this.seriesField;
    }

    public ChartField getValueField() {
        return this.valueField;
    }

    public List<ChartField> getSeriesFields() {
        return this.seriesFields;
    }

    public List<ChartField> getParallelFields() {
        return this.parallelFields;
    }

    public ChartField getOpenField() {
        return this.openField;
    }

    public ChartField getCloseField() {
        return this.closeField;
    }

    public ChartField getLowestField() {
        return this.lowestField;
    }

    public ChartField getHighestField() {
        return this.highestField;
    }

    public ChartField getMinField() {
        return this.minField;
    }

    public ChartField getMaxField() {
        return this.maxField;
    }

    public ChartField getQ1Field() {
        return this.q1Field;
    }

    public ChartField getQ2Field() {
        return this.q2Field;
    }

    public ChartField getQ3Field() {
        return this.q3Field;
    }

    public ChartField getScatterRadiusField() {
        return this.scatterRadiusField;
    }

    public void setCategoryField(final ChartField categoryField) {
        this.categoryField = categoryField;
    }

    public void setSeriesField(final ChartField seriesField) {
        this.seriesField = seriesField;
    }

    public void setValueField(final ChartField valueField) {
        this.valueField = valueField;
    }

    public void setSeriesFields(final List<ChartField> seriesFields) {
        this.seriesFields = seriesFields;
    }

    public void setParallelFields(final List<ChartField> parallelFields) {
        this.parallelFields = parallelFields;
    }

    public void setOpenField(final ChartField openField) {
        this.openField = openField;
    }

    public void setCloseField(final ChartField closeField) {
        this.closeField = closeField;
    }

    public void setLowestField(final ChartField lowestField) {
        this.lowestField = lowestField;
    }

    public void setHighestField(final ChartField highestField) {
        this.highestField = highestField;
    }

    public void setMinField(final ChartField minField) {
        this.minField = minField;
    }

    public void setMaxField(final ChartField maxField) {
        this.maxField = maxField;
    }

    public void setQ1Field(final ChartField q1Field) {
        this.q1Field = q1Field;
    }

    public void setQ2Field(final ChartField q2Field) {
        this.q2Field = q2Field;
    }

    public void setQ3Field(final ChartField q3Field) {
        this.q3Field = q3Field;
    }

    public void setScatterRadiusField(final ChartField scatterRadiusField) {
        this.scatterRadiusField = scatterRadiusField;
    }
}
