/*
 * Builds a water object from its XML element. It copies the shared name and type, the data
 * binding, size, shape and wave opacity as strings, and two required integer wave settings, then
 * optional semicolon-separated colors.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.WaterObject;
import com.dradador.report.core.manager.parse.Parser;

import org.dom4j.Element;

public class WaterObjectParser extends BaseParser implements Parser<WaterObject> {
    public static final WaterObjectParser ins = new WaterObjectParser();

    private WaterObjectParser() {
    }

    @Override
    public WaterObject parse(Element item) {
        WaterObject object = new WaterObject();
        applyNameAndType(item, object);

        object.setDataset(item.attributeValue("dataset"));
        object.setField(item.attributeValue("field"));
        object.setFormatter(item.attributeValue("formatter"));
        object.setHeight(item.attributeValue("height"));
        object.setWidth(item.attributeValue("width"));
        object.setShape(item.attributeValue("shape"));
        object.setWaveOpacity(item.attributeValue("wave-opacity"));
        // wave-height and wave-num must be present integers; an absent one makes Integer.valueOf
        // throw NumberFormatException.
        object.setWaveHeight(Integer.valueOf(item.attributeValue("wave-height")));
        object.setWaveNum(Integer.valueOf(item.attributeValue("wave-num")));

        // colors is optional; "#0af;#fa0" splits into two entries, and when absent the colors stay
        // unset.
        String colors = item.attributeValue("colors");
        if (colors != null) {
            object.setColors(colors.split(";"));
        }

        return object;
    }

    public String supportElement() {
        return "water";
    }
}
