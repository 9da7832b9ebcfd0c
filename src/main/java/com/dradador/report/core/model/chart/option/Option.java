package com.dradador.report.core.model.chart.option;

import com.dradador.report.core.model.chart.option.axis.AngleAxis;
import com.dradador.report.core.model.chart.option.axis.ParallelAxis;
import com.dradador.report.core.model.chart.option.axis.RadiusAxis;
import com.dradador.report.core.model.chart.option.axis.SingleAxis;
import com.dradador.report.core.model.chart.option.axis.XAxis;
import com.dradador.report.core.model.chart.option.axis.YAxis;
import com.dradador.report.core.model.chart.option.datazoom.DataZoom;
import com.dradador.report.core.model.chart.option.toolbox.OptionToolBox;
import com.dradador.report.core.model.chart.option.visualmap.VisualMap;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 图表公共配置项（echarts option 中系列以外的部分）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Option implements Serializable {
    private static final long serialVersionUID = 1L;
    private Base base = new Base();
    private List<Title> titles;
    private List<Legend> legends;
    private List<Grid> grids;
    private List<DataZoom> dataZooms;
    private Tooltip tooltip;
    private OptionToolBox toolbox;
    private List<AngleAxis> angleAxiss;
    private List<RadiusAxis> radiusAxiss;
    private List<Polar> polars;
    @JsonProperty("xAxiss")
    private List<XAxis> xAxiss;
    @JsonProperty("yAxiss")
    private List<YAxis> yAxiss;
    private List<Radar> radars;
    private List<Parallel> parallels;
    private List<ParallelAxis> parallelAxiss;
    private List<SingleAxis> singleAxiss;
    private List<VisualMap> visualMaps;

    public List<XAxis> getxAxiss() {
        return xAxiss;
    }

    public void setxAxiss(List<XAxis> xAxiss) {
        this.xAxiss = xAxiss;
    }

    public List<YAxis> getyAxiss() {
        return yAxiss;
    }

    public void setyAxiss(List<YAxis> yAxiss) {
        this.yAxiss = yAxiss;
    }

    public Base getBase() {
        return this.base;
    }

    public List<Title> getTitles() {
        return this.titles;
    }

    public List<Legend> getLegends() {
        return this.legends;
    }

    public List<Grid> getGrids() {
        return this.grids;
    }

    public List<DataZoom> getDataZooms() {
        return this.dataZooms;
    }

    public Tooltip getTooltip() {
        return this.tooltip;
    }

    public OptionToolBox getToolbox() {
        return this.toolbox;
    }

    public List<AngleAxis> getAngleAxiss() {
        return this.angleAxiss;
    }

    public List<RadiusAxis> getRadiusAxiss() {
        return this.radiusAxiss;
    }

    public List<Polar> getPolars() {
        return this.polars;
    }

    public List<Radar> getRadars() {
        return this.radars;
    }

    public List<Parallel> getParallels() {
        return this.parallels;
    }

    public List<ParallelAxis> getParallelAxiss() {
        return this.parallelAxiss;
    }

    public List<SingleAxis> getSingleAxiss() {
        return this.singleAxiss;
    }

    public List<VisualMap> getVisualMaps() {
        return this.visualMaps;
    }

    public void setBase(final Base base) {
        this.base = base;
    }

    public void setTitles(final List<Title> titles) {
        this.titles = titles;
    }

    public void setLegends(final List<Legend> legends) {
        this.legends = legends;
    }

    public void setGrids(final List<Grid> grids) {
        this.grids = grids;
    }

    public void setDataZooms(final List<DataZoom> dataZooms) {
        this.dataZooms = dataZooms;
    }

    public void setTooltip(final Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void setToolbox(final OptionToolBox toolbox) {
        this.toolbox = toolbox;
    }

    public void setAngleAxiss(final List<AngleAxis> angleAxiss) {
        this.angleAxiss = angleAxiss;
    }

    public void setRadiusAxiss(final List<RadiusAxis> radiusAxiss) {
        this.radiusAxiss = radiusAxiss;
    }

    public void setPolars(final List<Polar> polars) {
        this.polars = polars;
    }

    public void setRadars(final List<Radar> radars) {
        this.radars = radars;
    }

    public void setParallels(final List<Parallel> parallels) {
        this.parallels = parallels;
    }

    public void setParallelAxiss(final List<ParallelAxis> parallelAxiss) {
        this.parallelAxiss = parallelAxiss;
    }

    public void setSingleAxiss(final List<SingleAxis> singleAxiss) {
        this.singleAxiss = singleAxiss;
    }

    public void setVisualMaps(final List<VisualMap> visualMaps) {
        this.visualMaps = visualMaps;
    }
}
