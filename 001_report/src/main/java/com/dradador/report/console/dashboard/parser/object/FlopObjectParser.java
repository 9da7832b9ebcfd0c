/*
 * Builds a flop definition from a flop XML element. It copies the shared name and type, then the
 * dataset, field, animation and content attributes, and then a nested style child whose fill, font
 * size and font family go into a new FlopStyle.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.FlopObject;
import com.dradador.report.core.model.dashboard.object.FlopStyle;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class FlopObjectParser extends BaseParser implements ElementParser<FlopObject> {

    private FlopObjectParser() {
    }

    public static final FlopObjectParser ins = new FlopObjectParser();

    @Override
    public FlopObject parse(Element element) {
        FlopObject flopObject = new FlopObject();

        parseBaseInfo(element, flopObject);

        flopObject.setDataset(element.attributeValue("dataset"));
        flopObject.setField(element.attributeValue("field"));
        flopObject.setAnimationCurve(element.attributeValue("animation-curve"));
        flopObject.setAnimationFrame(element.attributeValue("animation-frame"));
        flopObject.setContent(element.attributeValue("content"));
        // row-gap and to-fixed must be present and hold decimal integers; otherwise
        // Integer.valueOf throws NumberFormatException and the whole parse stops.
        flopObject.setRowGap(Integer.valueOf(element.attributeValue("row-gap")));
        flopObject.setToFixed(Integer.valueOf(element.attributeValue("to-fixed")));

        // The style child is needed here, because element returns null when it is absent and the
        // attribute reads below would then fail.
        Element styleElement = element.element("style");
        FlopStyle flopStyle = new FlopStyle();
        // The style is attached before it is filled, which works because the definition holds this
        // same FlopStyle object.
        flopObject.setStyle(flopStyle);

        flopStyle.setFill(styleElement.attributeValue("fill"));
        flopStyle.setFontSize(Integer.valueOf(styleElement.attributeValue("font-size")));
        flopStyle.setFontFamily(styleElement.attributeValue("font-family"));

        return flopObject;
    }

    @Override
    public String supportElement() {
        return "flop";
    }
}
