/*
 * Turns a border element into a Border. Each side comes from a same-named child read by
 * parseStyle, and the corners come from a radius child; every value stays a raw attribute string.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.model.dashboard.Border;
import com.dradador.report.core.model.dashboard.BorderRadius;
import com.dradador.report.core.model.dashboard.BorderStyle;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class BorderParser implements ElementParser<Border> {

    public static final BorderParser ins = new BorderParser();

    private BorderParser() {

    }

    @Override
    public Border parse(Element element) {
        Border border = new Border();
        // The element method returns the first child with that name, so only the first left,
        // right, top or bottom child counts.
        Element left = element.element("left");
        Element right = element.element("right");
        Element top = element.element("top");
        Element bottom = element.element("bottom");
        border.setLeft(parseStyle(left));
        border.setRight(parseStyle(right));
        border.setTop(parseStyle(top));
        border.setBottom(parseStyle(bottom));

        Element radiusElement = element.element("radius");
        BorderRadius radius = new BorderRadius();
        radius.setTopLeft(radiusElement.attributeValue("top-left"));
        radius.setTopRight(radiusElement.attributeValue("top-right"));
        radius.setBottomLeft(radiusElement.attributeValue("bottom-left"));
        radius.setBottomRight(radiusElement.attributeValue("bottom-right"));
        border.setRadius(radius);
        return border;
    }

    /**
     * A missing attribute leaves that field null rather than giving it a default.
     */
    private BorderStyle parseStyle(Element element) {
        BorderStyle style = new BorderStyle();
        style.setType(element.attributeValue("type"));
        style.setSize(element.attributeValue("size"));
        style.setColor(element.attributeValue("color"));
        return style;
    }

    /**
     * DashboardDefinitionBuilder and DeviceParser use this name to route border elements to this
     * parser.
     */
    @Override
    public String supportElement() {
        return "border";
    }
}
