/*
 * Turns a "title" XML element into a new BoxTitle, copying each attribute string onto the matching
 * setter, with colors split into an array and italic and underline converted to booleans.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.definition.dashboard.device.BoxTitle;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class TitleParser implements ElementParser<BoxTitle> {

    /**
     * Shared single instance; the private constructor leaves this as the way to obtain the parser.
     */
    public static final TitleParser ins = new TitleParser();

    private TitleParser() {

    }

    @Override
    public BoxTitle parse(Element element) {
        BoxTitle title = new BoxTitle();
        title.setColor(element.attributeValue("color"));
        // Semicolon-separated, so "red;blue" yields two entries; skipped when absent, leaving
        // colors unset.
        if (element.attributeValue("colors") != null) title.setColors(element.attributeValue("colors").split(";"));
        title.setContent(element.attributeValue("content"));
        title.setFontFamily(element.attributeValue("font-family"));
        title.setFontSize(element.attributeValue("font-size"));
        title.setHeight(element.attributeValue("height"));
        title.setAlign(element.attributeValue("align"));
        // Boolean.valueOf gives false when the attribute is missing or anything other than "true"
        // ignoring case.
        title.setItalic(Boolean.valueOf(element.attributeValue("italic")));
        title.setUnderline(Boolean.valueOf(element.attributeValue("underline")));
        title.setTop(element.attributeValue("top"));
        title.setType(element.attributeValue("type"));
        title.setWeight(element.attributeValue("weight"));
        return title;
    }

    @Override
    public String supportElement() {
        // Element name this parser reports it handles.
        return "title";
    }
}
