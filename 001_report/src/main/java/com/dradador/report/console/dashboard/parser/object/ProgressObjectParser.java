/*
 * Builds a progress bar definition from a progress XML element. It copies the shared name and
 * type, then data source, formatting, size, border and dash attributes, and an optional color
 * list.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.ProgressObject;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class ProgressObjectParser extends BaseParser implements ElementParser<ProgressObject> {

    private ProgressObjectParser() {
    }

    public static final ProgressObjectParser ins = new ProgressObjectParser();

    @Override
    public ProgressObject parse(Element element) {
        ProgressObject progressObject = new ProgressObject();

        parseBaseInfo(element, progressObject);

        progressObject.setDataset(element.attributeValue("dataset"));
        progressObject.setField(element.attributeValue("field"));
        progressObject.setFormatter(element.attributeValue("formatter"));
        progressObject.setHeight(element.attributeValue("height"));
        progressObject.setWidth(element.attributeValue("width"));
        progressObject.setTextColor(element.attributeValue("text-color"));
        // The three border attributes must be present decimal integers, or Integer.valueOf throws
        // NumberFormatException.
        progressObject.setBorderGap(Integer.valueOf(element.attributeValue("border-gap")));
        progressObject.setBorderWidth(Integer.valueOf(element.attributeValue("border-width")));
        progressObject.setBorderRadius(Integer.valueOf(element.attributeValue("border-radius")));
        // line-dash is needed and is split on commas, so "4,2" becomes ["4", "2"].
        progressObject.setLineDash(element.attributeValue("line-dash").split(","));

        String colorsStr = element.attributeValue("colors");
        // colors is optional and split on semicolons, so "#f00;#0f0" becomes two entries; when it
        // is absent the colors stay unset.
        if (colorsStr != null) {
            progressObject.setColors(colorsStr.split(";"));
        }

        return progressObject;
    }

    @Override
    public String supportElement() {
        return "progress";
    }
}
