/*
 * Converts a chart definition into a plain map keyed by option names. toOptionMap copies only the
 * option section. buildOptionMap also hands each series item to a type-specific SeriesBuilder and
 * gathers every item's links under "links". Each put helper writes its key only when the value is
 * present, and for lists only when it is non-empty, so an absent setting leaves the key out rather
 * than storing null. The helpers write distinct keys into the same map, so the order in which they
 * are called does not change the result.
 */
package com.dradador.report.core.runtime.build.content.chart;

import com.dradador.report.core.model.cell.content.ChartContent;
import com.dradador.report.core.model.chart.ChartInfo;
import com.dradador.report.core.model.chart.ChartItem;
import com.dradador.report.core.model.chart.option.Base;
import com.dradador.report.core.model.chart.option.Grid;
import com.dradador.report.core.model.chart.option.Legend;
import com.dradador.report.core.model.chart.option.Option;
import com.dradador.report.core.model.chart.option.Parallel;
import com.dradador.report.core.model.chart.option.Polar;
import com.dradador.report.core.model.chart.option.Radar;
import com.dradador.report.core.model.chart.option.Title;
import com.dradador.report.core.model.chart.option.Tooltip;
import com.dradador.report.core.model.chart.option.axis.AngleAxis;
import com.dradador.report.core.model.chart.option.axis.ParallelAxis;
import com.dradador.report.core.model.chart.option.axis.RadiusAxis;
import com.dradador.report.core.model.chart.option.axis.SingleAxis;
import com.dradador.report.core.model.chart.option.axis.XAxis;
import com.dradador.report.core.model.chart.option.axis.YAxis;
import com.dradador.report.core.model.chart.option.datazoom.DataZoom;
import com.dradador.report.core.model.chart.option.toolbox.OptionToolBox;
import com.dradador.report.core.model.chart.option.visualmap.VisualMap;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.chart.builder.BarBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.BoxplotBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.CandlestickBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.GaugeBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.ParallelBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.PieBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.RadarBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.ScatterBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.SeriesBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.ThemeRiverBuilder;
import com.dradador.report.core.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图表选项构建器类
 * <p>
 * 该类负责构建图表的选项映射，包括基础配置、数据缩放、标题、提示、图例等各种图表配置元素
 */
public class ChartOptionBuilder {
    /**
     * 将图表内容转换为选项映射
     *
     * @param chartContent 图表内容对象
     * @return 包含图表选项的映射
     */
    public static Map<String, Object> toOptionMap(ChartContent chartContent) {
        // A fresh map is made for each call, and nothing is kept between charts.
        Map<String, Object> option = new HashMap<>();
        putOption(option, chartContent.getChartInfo());
        return option;
    }

    /**
     * 构建图表选项映射
     *
     * @param ctx          上下文
     * @param chartContent ChartContent对象，表示图表内容
     * @return 包含图表选项的映射
     */
    public static Map<String, Object> buildOptionMap(ExecutionContext ctx, ChartContent chartContent) {
        // Every builder is created on each call with the same context and chart info, including
        // builders for types the chart does not use. They all write into the one map built below.
        SeriesBuilder candlestickSeriesBuilder = new CandlestickBuilder(ctx, chartContent.getChartInfo());
        SeriesBuilder pieSeriesBuilder = new PieBuilder(ctx, chartContent.getChartInfo());
        SeriesBuilder radarSeriesBuilder = new RadarBuilder(ctx, chartContent.getChartInfo());
        SeriesBuilder scatterSeriesBuilder = new ScatterBuilder(ctx, chartContent.getChartInfo());
        SeriesBuilder barSeriesBuilder = new BarBuilder(ctx, chartContent.getChartInfo());
        SeriesBuilder boxplotSeriesBuilder = new BoxplotBuilder(ctx, chartContent.getChartInfo());
        SeriesBuilder gaugeSeriesBuilder = new GaugeBuilder(ctx, chartContent.getChartInfo());
        SeriesBuilder parallelSeriesBuilder = new ParallelBuilder(ctx, chartContent.getChartInfo());
        SeriesBuilder themeRiverSeriesBuilder = new ThemeRiverBuilder(ctx, chartContent.getChartInfo());

        // The option step runs first and needs a non-null chart info and option. The series step
        // only runs when at least one item exists.
        Map<String, Object> map = new HashMap<>();

        // 1. 处理 option
        putOption(map, chartContent.getChartInfo());

        // 2. 处理 series
        if (chartContent.getChartInfo() != null && chartContent.getChartInfo().getItems().size() > 0) {

            List<ChartItem> series = chartContent.getChartInfo().getItems();

            // Links from all items are joined in item order, and items with null links add
            // nothing.
            List<Object> links = new ArrayList<>();

            for (ChartItem item : series) {

                // The type is read from the item's series map. Each comparison starts from the
                // literal, so a null or unknown type matches no builder, but that item's links are
                // still collected.
                String type = (String) item.getSeries().get("type");

                // 判断series类型
                if ("candlestick".equals(type)) {
                    candlestickSeriesBuilder.buildSeries(map, item);
                } else if ("boxplot".equals(type)) {
                    boxplotSeriesBuilder.buildSeries(map, item);
                } else if ("gauge".equals(type)) {
                    gaugeSeriesBuilder.buildSeries(map, item);
                } else if ("parallel".equals(type)) {
                    parallelSeriesBuilder.buildSeries(map, item);
                } else if ("line".equals(type) || "bar".equals(type)) {
                    // Line and bar share one builder. Pie, funnel and wordCloud share another, and
                    // so do scatter and effectScatter.
                    barSeriesBuilder.buildSeries(map, item);
                } else if ("pie".equals(type) || "funnel".equals(type) || "wordCloud".equals(type)) {
                    pieSeriesBuilder.buildSeries(map, item);
                } else if ("radar".equals(type)) {
                    radarSeriesBuilder.buildSeries(map, item);
                } else if ("scatter".equals(type) || "effectScatter".equals(type)) {
                    scatterSeriesBuilder.buildSeries(map, item);
                } else if ("themeRiver".equals(type)) {
                    themeRiverSeriesBuilder.buildSeries(map, item);
                }

                if (item.getLinks() != null) {
                    links.addAll(item.getLinks());
                }
            }

            // This key is set only when there is at least one item, so a chart with no items has
            // no "links" key.
            map.put("links", links);
        }

        return map;
    }

    /**
     * 把基础选项数据保存到主映射中
     *
     * @param option 主映射，用于存储图表选项
     * @param base   基础配置对象，包含背景颜色、动画等配置项
     */
    public static void putBase(Map<String, Object> option, Base base) {
        // The background colour is left out when it is blank or "transparent" in any letter case.
        String backgroundColor = base.getBackgroundColor();
        if (!"transparent".equalsIgnoreCase(backgroundColor) && StringUtils.isNotBlank(backgroundColor)) {
            option.put("backgroundColor", backgroundColor);
        }

        // Only null is skipped here, so an empty colour list is still written, unlike the list
        // helpers below.
        List<String> color = base.getColor();
        if (color != null) {
            option.put("color", color);
        }

        // useUTC is written only when true, and animation only when false. For example, animation
        // set to true or null leaves the key out.
        Boolean useUTC = base.getUseUTC();
        if (useUTC != null && useUTC) {
            option.put("useUTC", useUTC);
        }

        Boolean animation = base.getAnimation();
        if (animation != null && !animation) {
            option.put("animation", animation);
        }
    }

    public static void putDataZooms(Map<String, Object> option, List<DataZoom> dataZooms) {
        // A null or empty list leaves "dataZoom" unset. The list itself is stored, so later
        // changes to it show up in the map.
        if (null != dataZooms && dataZooms.size() > 0) {
            option.put("dataZoom", dataZooms);
        }
    }

    public static void putTitles(Map<String, Object> option, List<Title> titles) {
        if (null != titles && titles.size() > 0) {
            option.put("title", titles);
        }
    }

    public static void putTooltip(Map<String, Object> option, Tooltip tooltip) {
        // Single objects only need to be non-null, with no emptiness check as there is for lists.
        if (null != tooltip) {
            option.put("tooltip", tooltip);
        }
    }

    public static void putLegends(Map<String, Object> option, List<Legend> legends) {
        if (null != legends && legends.size() > 0) {
            option.put("legend", legends);
        }
    }

    public static void putToolbox(Map<String, Object> option, OptionToolBox toolbox) {
        if (null != toolbox) {
            option.put("toolbox", toolbox);
        }
    }

    public static void putGrids(Map<String, Object> option, List<Grid> grids) {
        if (null != grids && grids.size() > 0) {
            option.put("grid", grids);
        }
    }

    /**
     * Singular key names are used although the getters and parameters are plural, so the angle
     * axis list goes under "angleAxis".
     */
    public static void putAngleAxes(Map<String, Object> option, List<AngleAxis> axes) {
        if (null != axes && axes.size() > 0) {
            option.put("angleAxis", axes);
        }
    }

    public static void putRadiusAxes(Map<String, Object> option, List<RadiusAxis> axes) {
        if (null != axes && axes.size() > 0) {
            option.put("radiusAxis", axes);
        }
    }

    public static void putPolars(Map<String, Object> option, List<Polar> polars) {
        if (null != polars && polars.size() > 0) {
            option.put("polar", polars);
        }
    }

    /**
     * Axes are always stored as lists, so a chart with one x axis gets a one-element list under
     * "xAxis".
     */
    public static void putXAxes(Map<String, Object> option, List<XAxis> axes) {
        if (null != axes && axes.size() > 0) {
            option.put("xAxis", axes);
        }
    }

    public static void putYAxes(Map<String, Object> option, List<YAxis> axes) {
        if (null != axes && axes.size() > 0) {
            option.put("yAxis", axes);
        }
    }

    public static void putParallels(Map<String, Object> option, List<Parallel> parallels) {
        if (null != parallels && parallels.size() > 0) {
            option.put("parallel", parallels);
        }
    }

    public static void putRadars(Map<String, Object> option, List<Radar> radars) {
        if (null != radars && radars.size() > 0) {
            option.put("radar", radars);
        }
    }

    public static void putParallelAxes(Map<String, Object> option, List<ParallelAxis> axes) {
        if (null != axes && axes.size() > 0) {
            option.put("parallelAxis", axes);
        }
    }

    public static void putSingleAxes(Map<String, Object> option, List<SingleAxis> axes) {
        if (null != axes && axes.size() > 0) {
            option.put("singleAxis", axes);
        }
    }

    public static void putVisualMaps(Map<String, Object> option, List<VisualMap> visualMaps) {
        if (null != visualMaps && visualMaps.size() > 0) {
            option.put("visualMap", visualMaps);
        }
    }

    /**
     * chartInfo and its option must be non-null. putBase also needs a non-null base, because it
     * reads its fields without checks.
     */
    public static void putOption(Map<String, Object> option, ChartInfo chartInfo) {
        Option o = chartInfo.getOption();
        // 处理 base 及其余选项
        putBase(option, o.getBase());
        putTitles(option, o.getTitles());
        putLegends(option, o.getLegends());
        putGrids(option, o.getGrids());
        putDataZooms(option, o.getDataZooms());
        putTooltip(option, o.getTooltip());
        putToolbox(option, o.getToolbox());
        putAngleAxes(option, o.getAngleAxiss());
        putRadiusAxes(option, o.getRadiusAxiss());
        putPolars(option, o.getPolars());
        putXAxes(option, o.getxAxiss());
        putYAxes(option, o.getyAxiss());
        putRadars(option, o.getRadars());
        putParallels(option, o.getParallels());
        putParallelAxes(option, o.getParallelAxiss());
        putSingleAxes(option, o.getSingleAxiss());
        putVisualMaps(option, o.getVisualMaps());
    }
}
