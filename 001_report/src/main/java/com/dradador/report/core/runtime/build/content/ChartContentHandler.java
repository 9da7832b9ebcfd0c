/*
 * Turns a chart cell into ChartData by building its chart options, filling in a background colour
 * and registering the options in the report instance's chart map under a generated key. The colour
 * starts from the report's style map entry for the cell name. It is then overridden in turn by the
 * row style, the column style and the cell's own style, so the last non-blank of these wins. Any
 * exception is printed, and the handler then returns an empty string instead of ChartData.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.model.ChartData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.ChartContent;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.content.chart.ChartOptionsBuilder;

import java.util.Map;

/**
 * 图表内容处理器。
 */
public class ChartContentHandler implements ContentHandler<Object> {

    private static final String CHART_KEY_PREFIX = "chart_auto_";
    public static ChartContentHandler INSTANCE = new ChartContentHandler();

    private ChartContentHandler() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object handle(ExecutionContext context) {
        RealCell cell = context.getCell();

        if (cell.isIndependentCreateCell()) {
            // Independently created cells get a BuildHelper instead of chart data.
            return new com.dradador.report.core.runtime.build.BuildHelper();
        }

        ChartContent chartContent = (ChartContent) cell.getContent();
        try {
            Map<String, Object> options = ChartOptionsBuilder.buildSeriesOptions(context, chartContent);

            CellStyle cellStyle = context.getReportInstance().getCellStyleMap().get(cell.getName());

            CellStyle cellStyle2 = cell.getStyle();

            // The style map must hold an entry for the cell name; a missing one throws inside the
            // try and ends in the empty-string result.
            String bgcolor = cellStyle.getBgcolor();

            RowStyle rs = cell.getRow().getStyle();
            ColumnStyle cs = cell.getColumn().getStyle();

            if (rs != null && StringUtils.isNotBlank(rs.getBgcolor())) {
                bgcolor = rs.getBgcolor();
            }

            if (cs != null && StringUtils.isNotBlank(cs.getBgcolor())) {
                bgcolor = cs.getBgcolor();
            }

            if (cellStyle2 != null && StringUtils.isNotBlank(cellStyle2.getBgcolor())) {
                bgcolor = cellStyle2.getBgcolor();
            }

            String background = "backgroundColor";
            // An existing blank backgroundColor takes the resolved colour even if that is blank
            // too. A missing key gets the resolved colour, or #ffffff when none resolves.
            if (options.containsKey(background)) {
                if (StringUtils.isBlank((String) options.get(background))) {
                    options.put(background, bgcolor);
                }
            } else {
                if (StringUtils.isNotBlank(bgcolor)) {
                    options.put(background, bgcolor);
                } else {
                    options.put(background, "#ffffff");
                }
            }

            // The key is the prefix plus the map's current size, so with two charts already stored
            // this one becomes chart_auto_2.
            int size = context.getReportInstance().getChartMap().size();
            String key = CHART_KEY_PREFIX + size;
            context.getReportInstance().getChartMap().put(key, options);


            // Sizes are copied from the content as they are, with no unit conversion.
            double height = chartContent.getHeight();
            double pxWidth = chartContent.getWidth();

            ChartData chartData = new ChartData();
            chartData.setHeight(height);
            chartData.setWidth(pxWidth);
            chartData.setKey(key);
            chartData.setOption(options);

            return chartData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public ContentType getContentType() {
        return ContentType.chart;
    }
}
