/*
 * Builds a floating text definition from a text element. Size and position come from attributes,
 * font and alignment settings go onto the definition's style object, and the element's text
 * becomes the content. Unlike chart and image parsing, top is taken as given with no shift.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.style.Alignment;
import com.dradador.report.core.definition.floating.FloatTextDefinition;

import org.dom4j.Element;

public class TextParser implements ElementParser {
    public static final String TEXT_TAG = "text";
    protected final static TextParser INSTANCE = new TextParser();

    private TextParser() {

    }

    public FloatTextDefinition parseText(Element element) {
        FloatTextDefinition definition = new FloatTextDefinition();

        String width = element.attributeValue("width");

        // Width and height are optional; an empty or absent value keeps the definition's default.
        if (StringUtils.isNotEmpty(width)) {
            definition.setWidth(Float.valueOf(width));
        }

        String height = element.attributeValue("height");
        if (StringUtils.isNotEmpty(height)) {
            definition.setHeight(Float.valueOf(height));
        }

        // left and top are required; a missing or non-numeric value makes Float.valueOf throw.
        definition.setLeft(Float.valueOf(element.attributeValue("left")));
        definition.setTop(Float.valueOf(element.attributeValue("top")));

        String align = element.attributeValue("align");
        // Style attributes are applied only when present, so absent ones keep the style's
        // defaults. A present but empty align or valign still throws in Alignment.valueOf.
        if (align != null) {
            definition.getStyle().setAlign(Alignment.valueOf(align));
        }

        String valign = element.attributeValue("valign");
        if (valign != null) {
            definition.getStyle().setValign(Alignment.valueOf(valign));
        }

        // Unlike the other style fields, bgcolor and forecolor are set unconditionally, so an
        // absent attribute overwrites any default with null.
        definition.getStyle().setBgcolor(element.attributeValue("bgcolor"));
        definition.getStyle().setForecolor(element.attributeValue("forecolor"));

        String bold = element.attributeValue("bold");
        if (bold != null) {
            definition.getStyle().setBold(Boolean.valueOf(bold));
        }

        String fontSize = element.attributeValue("font-size");
        if (fontSize != null) {
            // font-size must be an integer string, or Integer.valueOf throws.
            definition.getStyle().setFontSize(Integer.valueOf(fontSize));
        }

        String fontFamily = element.attributeValue("font-family");
        if (fontFamily != null) {
            definition.getStyle().setFontFamily(fontFamily);
        }

        String italic = element.attributeValue("italic");
        if (italic != null) {
            definition.getStyle().setItalic(Boolean.valueOf(italic));
        }

        String underline = element.attributeValue("underline");
        if (underline != null) {
            definition.getStyle().setUnderline(Boolean.valueOf(underline));
        }

        String wordWrap = element.attributeValue("word-wrap");
        if (wordWrap != null) {
            definition.setWordWrap(Boolean.valueOf(wordWrap));
        }

        // Unlike image parsing, the text is kept untrimmed, so whitespace around the content is
        // preserved.
        definition.setText(element.getText());

        return definition;
    }

    @Override
    public String supportElement() {
        return TEXT_TAG;
    }

    @Override
    public Object parse(Element element) {
        return parseText(element);
    }
}
