/*
 * Builds a floating chart definition from a chart element. Position and optional size come from
 * attributes, and the content is delegated to ChartContentDefinitionParser for the chart-content
 * child.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.floating.FloatChartDefinition;
import com.dradador.report.core.manager.parse.cell.content.ChartContentDefinitionParser;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

/**
 * <define id="">
 *     <elements>
 *         <element type="chart">
 *             <attributes>
 *                 <attribute name="top" desc="坐标" type="float,!null,min:0"/>
 *                 <attribute name="left" desc="坐标" type="float,!null,min:0"/>
 *                 <attribute name="width" desc="宽度" type="float,min:0"/>
 *                 <attribute name="height" desc="高度" type="float,min:0"/>
 *             </attributes>
 *             <elements>
 *                 <element type="chart-content"/>
 *             </elements>
 *         </element>
 *     </elements>
 * </define>
 */
public class FloatChartParser implements Parser<FloatChartDefinition> {
    public static final String NAME = "chart";

    protected static final FloatChartParser ins = new FloatChartParser();

    private FloatChartParser() {
    }

    @Override
    public FloatChartDefinition parse(Element element) {
        FloatChartDefinition chart = new FloatChartDefinition();
        // left and top are required; Float.valueOf throws NullPointerException when either is
        // absent and NumberFormatException when it is not a number.
        chart.setLeft(Float.valueOf(element.attributeValue("left")));
        chart.setTop(Float.valueOf(element.attributeValue("top")));
        String width = element.attributeValue("width");
        // width and height are set only when the StringUtils emptiness check passes, so an absent
        // size leaves the definition's own default.
        if (StringUtils.isNotEmpty(width)) {
            chart.setWidth(Float.valueOf(width));
        }
        String height = element.attributeValue("height");
        if (StringUtils.isNotEmpty(height)) {
            chart.setHeight(Float.valueOf(height));
        }

        element.element("chart-content");
        // dom4j's element(name) returns the first direct child with that name, so only one
        // chart-content is parsed and any others are not read.
        chart.setChartContent(ChartContentDefinitionParser.ins.parse(element.element("chart-content")));

        return chart;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
