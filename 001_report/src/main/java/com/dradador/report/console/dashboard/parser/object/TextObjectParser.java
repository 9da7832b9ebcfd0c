/*
 * Builds a text definition from a text XML element. It copies the shared name and type, then font,
 * color, weight and alignment attributes, optional italic and underline flags, and the text itself
 * from a value child.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.TextObject;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class TextObjectParser extends BaseParser implements ElementParser<TextObject> {

    private TextObjectParser() {
    }

    public static final TextObjectParser ins = new TextObjectParser();

    @Override
    public TextObject parse(Element element) {
        TextObject textObject = new TextObject();
        parseBaseInfo(element, textObject);

        textObject.setAlign(element.attributeValue("align"));
        textObject.setValign(element.attributeValue("valign"));
        textObject.setFontFamily(element.attributeValue("font-family"));
        // The font size is kept as raw text here, not parsed into a number.
        textObject.setFontSize(element.attributeValue("font-size"));
        textObject.setColor(element.attributeValue("color"));
        textObject.setWeight(element.attributeValue("weight"));

        String italicStr = element.attributeValue("italic");
        // Each flag is set only when its attribute exists, leaving the object's default otherwise;
        // any text other than "true" in any letter case gives false.
        if (italicStr != null) {
            textObject.setItalic(Boolean.valueOf(italicStr));
        }

        String underlineStr = element.attributeValue("underline");
        if (underlineStr != null) {
            textObject.setUnderline(Boolean.valueOf(underlineStr));
        }

        // The displayed text comes from the child element's text, not from an attribute.
        textObject.setText(element.elementText("value"));

        return textObject;
    }

    @Override
    public String supportElement() {
        return "text";
    }
}
