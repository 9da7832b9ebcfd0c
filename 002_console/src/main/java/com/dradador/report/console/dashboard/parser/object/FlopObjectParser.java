/*
 * Builds a flop object from its XML element. It copies the shared name and type, the data binding
 * and animation attributes, and two integer settings, then reads a FlopStyle from the style child.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.FlopObject;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.model.dashboard.object.FlopStyle;

import org.dom4j.Element;

public class FlopObjectParser extends BaseParser implements Parser<FlopObject> {
    public static final FlopObjectParser ins = new FlopObjectParser();

    private FlopObjectParser() {
    }

    @Override
    public FlopObject parse(Element item) {
        FlopObject object = new FlopObject();
        applyNameAndType(item, object);

        object.setDataset(item.attributeValue("dataset"));
        object.setField(item.attributeValue("field"));
        object.setAnimationCurve(item.attributeValue("animation-curve"));
        object.setAnimationFrame(item.attributeValue("animation-frame"));
        object.setContent(item.attributeValue("content"));
        // row-gap and to-fixed are required integers: text like "12" becomes 12, and a missing
        // attribute makes Integer.valueOf throw NumberFormatException.
        object.setRowGap(Integer.valueOf(item.attributeValue("row-gap")));
        object.setToFixed(Integer.valueOf(item.attributeValue("to-fixed")));

        // The style child is required; without it the first style read below throws
        // NullPointerException.
        Element elementStyle = item.element("style");
        FlopStyle style = new FlopStyle();
        // The style is attached before it is filled, so the object holds the same instance the
        // setters below change.
        object.setStyle(style);

        style.setFill(elementStyle.attributeValue("fill"));
        style.setFontSize(Integer.valueOf(elementStyle.attributeValue("font-size")));
        style.setFontFamily(elementStyle.attributeValue("font-family"));

        return object;
    }

    public String supportElement() {
        return "flop";
    }
}
