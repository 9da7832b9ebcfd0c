/*
 * Turns a ChartContent into ChartData for a dashboard. execute builds series options against the
 * execution context, keeps only the listed data-bearing keys and stores the result in the
 * dashboard's object data under this item's name. getTemplate instead builds the full option set
 * from the content alone, without a context. Both read the content field, so setContent must be
 * called before either one.
 */
package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.model.ChartData;
import com.dradador.report.core.model.cell.content.ChartContent;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.chart.ChartOptionsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>ChartItemObject class.</p>
 *
 */
public class ChartItemObject extends ItemObject {

    private ChartContent content;

    /**
     * Keys copied from the runtime series options into the published chart options. Any other key
     * the builder returns is dropped, so a new data-bearing option has to be added here to reach
     * the dashboard.
     */
    private static final List<String> optionKeys = new ArrayList<String>(Arrays.asList("radar", "dataset", "series", "parallelAxis", "links", "xAxis", "yAxis"));

    /** {@inheritDoc} */
    @Override
    public void execute(ExecutionContext cellEvalContext) {
        try {
            Map<String, Object> options  = ChartOptionsBuilder.buildSeriesOptions(cellEvalContext, content);
            Map<String, Object> chartOptions = new HashMap<>();

            // For example, options holding "series" and "legend" give chartOptions with only
            // "series".
            for (String optionKey : optionKeys) {
                if (options.containsKey(optionKey)) {
                    chartOptions.put(optionKey, options.get(optionKey));
                }
            }

            ChartData chartData = new ChartData();
            chartData.setHeight(content.getHeight());
            chartData.setWidth(content.getWidth());
            chartData.setOption(chartOptions);

            cellEvalContext.getDashboardInstance().getObjectData().put(getName(), chartData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>Getter for the field <code>template</code>.</p>
     *
     * @return a {@link com.dradador.report.core.model.ChartData} object
     */
    public ChartData getTemplate() {
        try {
            Map<String, Object> options  = ChartOptionsBuilder.buildOptions(content);
            ChartData chartData = new ChartData();
            chartData.setHeight(content.getHeight());
            chartData.setWidth(content.getWidth());
            chartData.setOption(options);

            return chartData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setContent(ChartContent content) {
        this.content = content;
    }
}
