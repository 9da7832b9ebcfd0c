/*
 * Builds a water level definition from a water XML element. It copies the shared name and type,
 * then dataset, formatter, size, shape and wave attributes, and an optional color list.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.WaterObject;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class WaterObjectParser extends BaseParser implements ElementParser<WaterObject> {

    private WaterObjectParser() {
    }

    public static final WaterObjectParser ins = new WaterObjectParser();

    @Override
    public WaterObject parse(Element element) {
        WaterObject waterObject = new WaterObject();
        parseBaseInfo(element, waterObject);

        waterObject.setDataset(element.attributeValue("dataset"));
        waterObject.setField(element.attributeValue("field"));
        waterObject.setFormatter(element.attributeValue("formatter"));
        waterObject.setHeight(element.attributeValue("height"));
        waterObject.setWidth(element.attributeValue("width"));
        waterObject.setShape(element.attributeValue("shape"));
        // wave-opacity is kept as raw text, while wave-height and wave-num below must be present
        // decimal integers or Integer.valueOf throws NumberFormatException.
        waterObject.setWaveOpacity(element.attributeValue("wave-opacity"));
        waterObject.setWaveHeight(Integer.valueOf(element.attributeValue("wave-height")));
        waterObject.setWaveNum(Integer.valueOf(element.attributeValue("wave-num")));

        String colorsStr = element.attributeValue("colors");
        // colors is optional and split on semicolons, so "#0af;#07c" becomes two entries; when it
        // is absent the colors stay unset.
        if (colorsStr != null) {
            waterObject.setColors(colorsStr.split(";"));
        }

        return waterObject;
    }

    @Override
    public String supportElement() {
        return "water";
    }
}
