/*
 * Turns a chart cell into ChartData. ChartOptionBuilder produces the option map, and a background
 * colour is filled in when the options lack one. The map is then registered in the report's chart
 * map under a generated key, which the returned ChartData also carries. Any failure prints the
 * stack trace and returns an empty string instead of chart data.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.model.ChartData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.ChartContent;
import com.dradador.report.core.model.column.ColumnStyle;
import com.dradador.report.core.model.row.RowStyle;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.IndependentCreateResult;
import com.dradador.report.core.runtime.build.content.chart.ChartOptionBuilder;
import com.dradador.report.core.util.StringUtils;

import java.util.Map;
import java.util.Random;

public class ChartContentBuilder implements ContentBuilder<Object> {
    private static final String CHART_ID_PREFIX = "chart_auto_";

    public static ChartContentBuilder INSTANCE = new ChartContentBuilder();

    private ChartContentBuilder() {

    }

    @Override
    public Object build(ExecutionContext context) {
        RealCell cell = context.getCell();
        if (cell.isIndependentCreateCell()) {
            return new IndependentCreateResult();
        }
        ChartContent contentObj = (ChartContent) cell.getContent();
        try {
            Map<String, Object> resultMap = ChartOptionBuilder.buildOptionMap(context, contentObj);

            // The style defined in the report's style map gives the base colour. The row, column
            // and runtime cell styles then override it in that order, so the last non-blank one
            // wins; for example, a red row and a blue cell give blue.
            CellStyle cellStyle = (CellStyle) context.getReport().getCellStyleMap().get(cell.getName());

            CellStyle cellRealStyle = cell.getStyle();

            String bgcolor = cellStyle.getBgcolor();

            RowStyle rowStyle = cell.getRow().getStyle();
            ColumnStyle columnStyle = cell.getColumn().getStyle();

            if (rowStyle != null && StringUtils.isNotBlank(rowStyle.getBgcolor())) {
                bgcolor = rowStyle.getBgcolor();
            }
            if (columnStyle != null && StringUtils.isNotBlank(columnStyle.getBgcolor())) {
                bgcolor = columnStyle.getBgcolor();
            }
            if (cellRealStyle != null && StringUtils.isNotBlank(cellRealStyle.getBgcolor())) {
                bgcolor = cellRealStyle.getBgcolor();
            }

            // An explicit but blank backgroundColor option is replaced by the resolved colour,
            // even if that colour is blank too. A missing option gets the resolved colour, or
            // white when that is blank.
            if (resultMap.containsKey("backgroundColor")) {
                if (StringUtils.isBlank((String) resultMap.get("backgroundColor"))) {
                    resultMap.put("backgroundColor", bgcolor);
                }
            } else {
                if (StringUtils.isNotBlank(bgcolor)) {
                    resultMap.put("backgroundColor", bgcolor);
                } else {
                    resultMap.put("backgroundColor", "#ffffff");
                }
            }

            // The key is the prefix plus the current map size, so the first chart gets
            // chart_auto_0 and the next chart_auto_1. Keys stay distinct only while no entries are
            // removed.
            int size = context.getReport().getChartMap().size();
            String key = CHART_ID_PREFIX + size;

            context.getReport().getChartMap().put(key, resultMap);

            double height = contentObj.getHeight();
            double width = contentObj.getWidth();

            ChartData chartData = new ChartData();
            chartData.setHeight(height);
            chartData.setWidth(width);
            chartData.setKey(key);
            chartData.setOption(resultMap);

            return chartData;
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    @Override
    public ContentType getContentType() {
        return ContentType.chart;
    }

    /**
     * Builds a string of the given length from uniformly random letters and digits; 62 is the
     * alphabet's length. A length of zero or less gives an empty string.
     */
    public static String randomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
