/*
 * Reads a padding element's left, right, top and bottom attributes into a Padding unchanged,
 * leaving null where an attribute is absent.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.model.dashboard.Padding;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class PaddingParser implements ElementParser<Padding> {

    public static final PaddingParser ins = new PaddingParser();

    private PaddingParser() {

    }

    @Override
    public Padding parse(Element element) {
        Padding padding = new Padding();
        padding.setLeft(element.attributeValue("left"));
        padding.setRight(element.attributeValue("right"));
        padding.setTop(element.attributeValue("top"));
        padding.setBottom(element.attributeValue("bottom"));
        return padding;
    }

    /**
     * Routing in DashboardDefinitionBuilder and DeviceParser sends only elements with this name
     * here.
     */
    @Override
    public String supportElement() {
        return "padding";
    }
}
