/*
 * Copies the four side attributes of a margin element into a Margin as raw strings, with null for
 * any absent side.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.model.dashboard.Margin;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class MarginParser implements ElementParser<Margin> {

    public static final MarginParser ins = new MarginParser();

    private MarginParser() {

    }

    @Override
    public Margin parse(Element element) {
        Margin margin = new Margin();
        margin.setLeft(element.attributeValue("left"));
        margin.setRight(element.attributeValue("right"));
        margin.setTop(element.attributeValue("top"));
        margin.setBottom(element.attributeValue("bottom"));
        return margin;
    }

    /**
     * Both the builder and DeviceParser compare child element names against this name.
     */
    @Override
    public String supportElement() {
        return "margin";
    }
}
