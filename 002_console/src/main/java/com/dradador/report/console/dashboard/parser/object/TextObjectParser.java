/*
 * Builds a text object from its XML element. It copies the shared name and type, layout and font
 * attributes kept as strings, and optional italic and underline flags, then the text itself from
 * the value child.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.TextObject;
import com.dradador.report.core.manager.parse.Parser;

import org.dom4j.Element;

public class TextObjectParser extends BaseParser implements Parser<TextObject> {
    public static final TextObjectParser ins = new TextObjectParser();

    private TextObjectParser() {
    }

    @Override
    public TextObject parse(Element item) {
        TextObject object = new TextObject();
        applyNameAndType(item, object);

        object.setAlign(item.attributeValue("align"));
        object.setValign(item.attributeValue("valign"));
        object.setFontFamily(item.attributeValue("font-family"));
        object.setFontSize(item.attributeValue("font-size"));
        object.setColor(item.attributeValue("color"));
        object.setWeight(item.attributeValue("weight"));
        // Each flag is set only when its attribute is present, leaving the object's own default
        // otherwise; values other than "true", ignoring case, give false.
        String italicStr = item.attributeValue("italic");
        if (italicStr != null) {
            object.setItalic(Boolean.valueOf(italicStr));
        }

        String underline = item.attributeValue("underline");
        if (underline != null) {
            object.setUnderline(Boolean.valueOf(underline));
        }

        // An absent value child leaves the text null.
        object.setText(item.elementText("value"));

        return object;
    }

    public String supportElement() {
        return "text";
    }
}
