/*
 * Builds an image definition from an image XML element. It resolves the source kind from an
 * optional attribute, reads the image value from the text of a value child, and reads alignment
 * from attributes.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.dashboard.object.ImageObject;
import com.dradador.report.core.model.dashboard.object.ImageSource;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class ImageObjectParser extends BaseParser implements ElementParser<ImageObject> {

    private ImageObjectParser() {
    }

    public static final ImageObjectParser ins = new ImageObjectParser();

    @Override
    public ImageObject parse(Element element) {
        ImageObject imageObject = new ImageObject();
        parseBaseInfo(element, imageObject);

        // A missing or blank source attribute falls back to url.
        ImageSource source = ImageSource.url;
        String sourceStr = element.attributeValue("source");
        // valueOf matches enum constant names exactly and is case-sensitive: "url" gives
        // ImageSource.url, while a name that matches no constant throws IllegalArgumentException.
        if (StringUtils.isNotBlank(sourceStr)) {
            source = ImageSource.valueOf(sourceStr);
        }

        imageObject.setSource(source);
        imageObject.setValue(element.elementText("value"));
        imageObject.setAlign(element.attributeValue("align"));
        imageObject.setValign(element.attributeValue("valign"));

        return imageObject;
    }

    @Override
    public String supportElement() {
        return "image";
    }
}
