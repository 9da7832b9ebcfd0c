/*
 * Builds a progress object from its XML element. It copies the shared name and type, the data
 * binding and size attributes, and three required integer border settings, then a comma-separated
 * dash pattern and optional semicolon-separated colors.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.ProgressObject;
import com.dradador.report.core.manager.parse.Parser;

import org.dom4j.Element;

public class ProgressObjectParser extends BaseParser implements Parser<ProgressObject> {
    public static final ProgressObjectParser ins = new ProgressObjectParser();

    private ProgressObjectParser() {
    }

    @Override
    public ProgressObject parse(Element item) {
        ProgressObject object = new ProgressObject();
        applyNameAndType(item, object);

        object.setDataset(item.attributeValue("dataset"));
        object.setField(item.attributeValue("field"));
        object.setFormatter(item.attributeValue("formatter"));
        object.setHeight(item.attributeValue("height"));
        object.setWidth(item.attributeValue("width"));
        object.setTextColor(item.attributeValue("text-color"));
        // border-gap, border-width and border-radius must be present integers; an absent one makes
        // Integer.valueOf throw NumberFormatException.
        object.setBorderGap(Integer.valueOf(item.attributeValue("border-gap")));
        object.setBorderWidth(Integer.valueOf(item.attributeValue("border-width")));
        object.setBorderRadius(Integer.valueOf(item.attributeValue("border-radius")));
        // line-dash is required; "4,2" becomes ["4", "2"], with any spaces kept.
        object.setLineDash(item.attributeValue("line-dash").split(","));

        // colors is optional; "red;blue" becomes ["red", "blue"], and when absent no colors are
        // set.
        String colors = item.attributeValue("colors");
        if (colors != null) {
            object.setColors(colors.split(";"));
        }

        return object;
    }

    public String supportElement() {
        return "progress";
    }
}
