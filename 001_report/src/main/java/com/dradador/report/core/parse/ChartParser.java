/*
 * Builds a floating chart definition from a chart element. Position and optional size come from
 * attributes, and the nested chart-content child is handed to ChartContentDefinitionParser. It is
 * a singleton reached through INSTANCE and is dispatched by the tag name that supportElement
 * returns.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.floating.FloatChartDefinition;
import com.dradador.report.core.manager.parse.cell.content.ChartContentDefinitionParser;

import org.dom4j.Element;

public class ChartParser implements ElementParser {
    public static final String CHART_TAG = "chart";
    protected final static ChartParser INSTANCE = new ChartParser();

    private ChartParser() {

    }

    public FloatChartDefinition parseChart(Element element) {
        FloatChartDefinition definition = new FloatChartDefinition();

        definition.setLeft(Float.valueOf(element.attributeValue("left")));
        definition.setTop(Float.valueOf(element.attributeValue("top")));

        // Without a new attribute, whatever its value, top is shifted up by 130, so a top of 200
        // becomes 70.
        if (element.attribute("new") == null) {
            definition.setTop(definition.getTop() - 130);
        }
        String width = element.attributeValue("width");

        // Width and height are optional; an empty or absent value leaves the definition's own
        // default.
        if (StringUtils.isNotEmpty(width)) {
            definition.setWidth(Float.valueOf(width));
        }

        String height = element.attributeValue("height");

        if (StringUtils.isNotEmpty(height)) {
            definition.setHeight(Float.valueOf(height));
        }

        element.element("chart-content");
        definition.setChartContent(ChartContentDefinitionParser.ins.parse(element.element("chart-content")));

        return definition;
    }

    @Override
    public String supportElement() {
        return CHART_TAG;
    }

    @Override
    public Object parse(Element element) {
        return parseChart(element);
    }
}
