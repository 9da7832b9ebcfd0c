/*
 * Turns an image element of the report XML into a FloatImageDefinition that carries its position,
 * optional opacity and size, source kind and the trimmed element text as the image reference. One
 * shared instance answers for the "image" tag, and parse hands each element to parseImage.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.floating.FloatImageDefinition;
import com.dradador.report.core.definition.floating.ImageSource;

import org.dom4j.Element;

public class ImageParser implements ElementParser {
    public static final String IMAGE_TAG = "image";
    /**
     * The private constructor leaves this stateless instance as the only one.
     */
    protected final static ImageParser INSTANCE = new ImageParser();

    private ImageParser() {

    }

    public FloatImageDefinition parseImage(Element element) {
        FloatImageDefinition definition = new FloatImageDefinition();

        // Left and top are required, so Float.valueOf throws when either is missing or not
        // numeric.
        definition.setLeft(Float.valueOf(element.attributeValue("left")));
        definition.setTop(Float.valueOf(element.attributeValue("top")));

        // An element without a "new" attribute has its top moved up by 130, so a top of 200
        // becomes 70. Any value of "new", even an empty one, skips this shift.
        if (element.attribute("new") == null) {
            definition.setTop(definition.getTop() - 130);
        }
        String opacity = element.attributeValue("opacity");
        // Opacity, width and height are set only when StringUtils.isNotEmpty accepts them, so
        // otherwise the definition keeps its own defaults.
        if (StringUtils.isNotEmpty(opacity)) {
            definition.setOpacity(Float.valueOf(opacity));
        }

        String width = element.attributeValue("width");

        if (StringUtils.isNotEmpty(width)) {
            definition.setWidth(Float.valueOf(width));
        }

        String height = element.attributeValue("height");

        if (StringUtils.isNotEmpty(height)) {
            definition.setHeight(Float.valueOf(height));
        }

        // The source attribute must exactly match the name of an ImageSource constant, or valueOf
        // throws.
        definition.setSource(ImageSource.valueOf(element.attributeValue("source")));
        definition.setSrc(element.getTextTrim());

        return definition;
    }

    @Override
    public String supportElement() {
        return IMAGE_TAG;
    }

    @Override
    public Object parse(Element element) {
        return parseImage(element);
    }
}
