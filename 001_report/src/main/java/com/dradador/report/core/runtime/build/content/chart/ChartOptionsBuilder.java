/*
 * Assembles a chart's option map from its ChartInfo. buildOptions copies only the shared option
 * parts, while buildSeriesOptions copies the same parts and then lets a type-specific handler add
 * each chart item's series data, gathering every item's links under one key. Both go through
 * putChartInfo, which calls one put helper per option part; the list helpers skip null or empty
 * lists and the single-object helpers skip null, so absent parts leave no key rather than an empty
 * one. All writes, including those made by the handlers, go into the one map that is returned.
 */
package com.dradador.report.core.runtime.build.content.chart;

import com.dradador.report.core.util.StringUtils;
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
import com.dradador.report.core.runtime.build.content.chart.builder.BoxplotChartBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.CandlestickChartBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.ChartDataHandler;
import com.dradador.report.core.runtime.build.content.chart.builder.MultiSeriesChartBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.ParallelChartBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.PieChartBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.PieChartBuilder2;
import com.dradador.report.core.runtime.build.content.chart.builder.PolarChartBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.RadarChartBuilder;
import com.dradador.report.core.runtime.build.content.chart.builder.ScatterChartBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartOptionsBuilder {
    /**
     * Builds the static options without touching any dataset, so no ExecutionContext is needed;
     * content must carry a ChartInfo with an Option.
     */
    public static Map<String, Object> buildOptions(ChartContent content) {
        // A fresh map is made on each call, so results are never shared between charts.
        Map<String, Object> result = new HashMap<>();
        ChartInfo info = content.getChartInfo();
        putChartInfo(result, info);
        return result;
    }

    public static Map<String, Object> buildSeriesOptions(ExecutionContext context, ChartContent content) {
        // Nine handlers are created on every call, all sharing the same context and chart info,
        // whether or not an item of their type is present.
        ChartDataHandler candlestickChartHandler = new CandlestickChartBuilder(context, content.getChartInfo());
        ChartDataHandler pieChartBuilder2 = new PieChartBuilder2(context, content.getChartInfo());
        ChartDataHandler radarChartBuilder = new RadarChartBuilder(context, content.getChartInfo());
        ChartDataHandler scatterChartBuilder = new ScatterChartBuilder(context, content.getChartInfo());
        ChartDataHandler multiSeriesChartBuilder = new MultiSeriesChartBuilder(context, content.getChartInfo());
        ChartDataHandler boxplotChartBuilder = new BoxplotChartBuilder(context, content.getChartInfo());
        ChartDataHandler pieChartBuilder = new PieChartBuilder(context, content.getChartInfo());
        ChartDataHandler parallelChartBuilder = new ParallelChartBuilder(context,content.getChartInfo());
        ChartDataHandler polarChartBuilder = new PolarChartBuilder(context,content.getChartInfo());


        Map<String, Object> result = new HashMap<>();
        ChartInfo info = content.getChartInfo();
        putChartInfo(result, info);
        // Items are dispatched by the string under their series map's type key; for example,
        // "funnel" goes to PieChartBuilder2 and "gauge" to PieChartBuilder. An unlisted type adds
        // no series, but the item's links are still collected.
        if (content.getChartInfo() != null && content.getChartInfo().getItems().size() > 0) {
            List<ChartItem> items = content.getChartInfo().getItems();
            List<Object> links = new ArrayList<>();
            // Links are gathered across all items in list order and stored as one flat list.
            for (ChartItem item : items) {
                Map<String, Object> series = item.getSeries();
                // The cast means a non-string type value throws ClassCastException, while a series
                // map without a type gives null, which matches no branch.
                String type = (String) series.get("type");
                if ("candlestick".equals(type)) {
                    candlestickChartHandler.fillOption(result, item);
                } else if ("boxplot".equals(type)) {
                    boxplotChartBuilder.fillOption(result, item);
                } else if ("gauge".equals(type)) {
                    pieChartBuilder.fillOption(result, item);
                } else if ("parallel".equals(type)) {
                    parallelChartBuilder.fillOption(result, item);
                } else if ("line".equals(type) || "bar".equals(type)) {
                    multiSeriesChartBuilder.fillOption(result, item);
                } else if ("pie".equals(type) || "funnel".equals(type) || "wordCloud".equals(type)) {
                    pieChartBuilder2.fillOption(result, item);
                } else if ("radar".equals(type)) {
                    radarChartBuilder.fillOption(result, item);
                } else if ("scatter".equals(type) || "effectScatter".equals(type)) {
                    scatterChartBuilder.fillOption(result, item);
                } else if ("themeRiver".equals(type)) {
                    polarChartBuilder.fillOption(result, item);
                }
                // Items with null links contribute nothing; a non-null links collection has all of
                // its elements appended to the shared list.
                if (item.getLinks() != null) {
                    links.addAll(item.getLinks());
                }
            }
            // The links key is written only when there is at least one item, even if the collected
            // list ends up empty.
            result.put("links", links);
        }

        return result;
    }

    /**
     * Only non-default values are written: a blank or transparent (in any case) background, a
     * false or null useUTC, and a true or null animation all leave their keys out. For example,
     * animation=false writes the animation key, while animation=true writes nothing.
     */
    public static void putBase(Map<String, Object> result, Base base) {
        String backgroundColor = base.getBackgroundColor();
        if (!"transparent".equalsIgnoreCase(backgroundColor) && StringUtils.isNotBlank(backgroundColor)) {
            result.put("backgroundColor", backgroundColor);
        }
        List<String> colors = base.getColor();
        // The colour list is written whenever it is non-null, even when empty, unlike the list
        // helpers below.
        if (colors != null) {
            result.put("color", colors);
        }
        Boolean useUTC = base.getUseUTC();
        if (useUTC != null && useUTC) {
            result.put("useUTC", useUTC);
        }
        Boolean animation = base.getAnimation();
        if (animation != null && !animation) {
            result.put("animation", animation);
        }
    }

    /**
     * An empty list is treated like null here, so a chart with no data zooms sends no dataZoom key
     * at all.
     */
    public static void putDataZooms(Map<String, Object> result, List<DataZoom> dataZooms) {
        if (null != dataZooms && dataZooms.size() > 0) {
            result.put("dataZoom", dataZooms);
        }
    }

    public static void putTitles(Map<String, Object> result, List<Title> titles) {
        if (null != titles && titles.size() > 0) {
            result.put("title", titles);
        }
    }

    /**
     * Single-object parts such as tooltip and toolbox are written whenever they are non-null, with
     * no check on their contents.
     */
    public static void putTooltip(Map<String, Object> result, Tooltip tooltip) {
        if (null != tooltip) {
            result.put("tooltip", tooltip);
        }
    }

    public static void putLegends(Map<String, Object> result, List<Legend> legends) {
        if (null != legends && legends.size() > 0) {
            result.put("legend", legends);
        }
    }

    public static void putToolbox(Map<String, Object> result, OptionToolBox optionToolBox) {
        if (null != optionToolBox) {
            result.put("toolbox", optionToolBox);
        }
    }

    public static void putGrids(Map<String, Object> result, List<Grid> grids) {
        if (null != grids && grids.size() > 0) {
            result.put("grid", grids);
        }
    }

    /**
     * The polar-coordinate parts (angleAxis, radiusAxis and polar) follow the same rule, so a
     * chart without them sends none of these keys.
     */
    public static void putAngleAxes(Map<String, Object> result, List<AngleAxis> angleAxes) {
        if (null != angleAxes && angleAxes.size() > 0) {
            result.put("angleAxis", angleAxes);
        }
    }

    public static void putRadiusAxes(Map<String, Object> result, List<RadiusAxis> radiusAxes) {
        if (null != radiusAxes && radiusAxes.size() > 0) {
            result.put("radiusAxis", radiusAxes);
        }
    }

    public static void putPolars(Map<String, Object> result, List<Polar> polars) {
        if (null != polars && polars.size() > 0) {
            result.put("polar", polars);
        }
    }

    /**
     * List-valued parts are stored under singular key names; for example, the xAxes list goes
     * under xAxis.
     */
    public static void putXAxes(Map<String, Object> result, List<XAxis> xAxes) {
        if (null != xAxes && xAxes.size() > 0) {
            result.put("xAxis", xAxes);
        }
    }

    public static void putYAxes(Map<String, Object> result, List<YAxis> yAxes) {
        if (null != yAxes && yAxes.size() > 0) {
            result.put("yAxis", yAxes);
        }
    }

    public static void putParallels(Map<String, Object> result, List<Parallel> parallels) {
        if (null != parallels && parallels.size() > 0) {
            result.put("parallel", parallels);
        }
    }

    public static void putRadars(Map<String, Object> result, List<Radar> radars) {
        if (null != radars && radars.size() > 0) {
            result.put("radar", radars);
        }
    }

    /**
     * parallelAxis and singleAxis are written independently of parallel; nothing here checks that
     * matching parts exist together.
     */
    public static void putParallelAxes(Map<String, Object> result, List<ParallelAxis> parallelAxes) {
        if (null != parallelAxes && parallelAxes.size() > 0) {
            result.put("parallelAxis", parallelAxes);
        }
    }

    public static void putSingleAxes(Map<String, Object> result, List<SingleAxis> singleAxes) {
        if (null != singleAxes && singleAxes.size() > 0) {
            result.put("singleAxis", singleAxes);
        }
    }

    public static void putVisualMaps(Map<String, Object> result, List<VisualMap> visualMaps) {
        if (null != visualMaps && visualMaps.size() > 0) {
            result.put("visualMap", visualMaps);
        }
    }

    /**
     * Each helper writes a different key, so the call order does not change the result; chartInfo,
     * its Option and the Option's Base must all be non-null, because each one is dereferenced.
     */
    public static void putChartInfo(Map<String, Object> result, ChartInfo chartInfo) {
        Option option = chartInfo.getOption();
        putBase(result, option.getBase());
        putTitles(result, option.getTitles());
        putLegends(result, option.getLegends());
        putGrids(result, option.getGrids());
        putDataZooms(result, option.getDataZooms());
        putTooltip(result, option.getTooltip());
        putToolbox(result, option.getToolbox());
        putAngleAxes(result, option.getAngleAxiss());
        putRadiusAxes(result, option.getRadiusAxiss());
        putPolars(result, option.getPolars());
        putXAxes(result, option.getxAxiss());
        putYAxes(result, option.getyAxiss());
        putRadars(result, option.getRadars());
        putParallels(result, option.getParallels());
        putParallelAxes(result, option.getParallelAxiss());
        putSingleAxes(result, option.getSingleAxiss());
        putVisualMaps(result, option.getVisualMaps());
    }
}
