/*
 * Builds an ImageObject from an XML element: the shared name and type, an image source, the value
 * child's text, and raw alignment attributes.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.ImageObject;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.model.dashboard.object.ImageSource;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

public class ImageObjectParser extends BaseParser implements Parser<ImageObject> {
    /**
     * Single shared instance, since the constructor is private.
     */
    public static final ImageObjectParser ins = new ImageObjectParser();

    private ImageObjectParser() {
    }

    @Override
    public ImageObject parse(Element item) {
        ImageObject object = new ImageObject();
        applyNameAndType(item, object);

        // A missing or blank source attribute keeps url; other text goes to valueOf unchanged.
        ImageSource source = ImageSource.url;
        String sourceStr = item.attributeValue("source");
        if (StringUtils.isNotBlank(sourceStr)) {
            source = ImageSource.valueOf(sourceStr);
        }
        object.setSource(source);
        // dom4j returns null here when there is no value child.
        object.setValue(item.elementText("value"));

        object.setAlign(item.attributeValue("align"));
        object.setValign(item.attributeValue("valign"));


        return object;
    }

    /**
     * Element name this parser handles.
     */
    public String supportElement() {
        return "image";
    }
}
