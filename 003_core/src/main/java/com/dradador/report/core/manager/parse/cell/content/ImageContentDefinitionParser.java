/*
 * Reads an image-content element into an ImageContentDefinition, taking opacity, optional size and
 * the source kind from attributes and storing the trimmed text as src.
 */
package com.dradador.report.core.manager.parse.cell.content;

import com.dradador.report.core.definition.cell.content.ImageContentDefinition;
import com.dradador.report.core.definition.floating.ImageSource;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

public class ImageContentDefinitionParser implements Parser<ImageContentDefinition> {
    public static final String NAME = "image-content";
    public static final ImageContentDefinitionParser ins = new ImageContentDefinitionParser();

    private ImageContentDefinitionParser() {
    }

    @Override
    public ImageContentDefinition parse(Element element) {
        ImageContentDefinition content = new ImageContentDefinition();
        // opacity is required: Float.valueOf throws NullPointerException when it is missing and
        // NumberFormatException when it is not a number.
        content.setOpacity(Float.valueOf(element.attributeValue("opacity")));

        String width = element.attributeValue("width");
        if (StringUtils.isNotEmpty(width)) {
            content.setWidth(Double.valueOf(width));
        }

        String height = element.attributeValue("height");
        if (StringUtils.isNotEmpty(height)) {
            content.setHeight(Double.valueOf(height));
        }

        // source must name an ImageSource constant exactly, and the trimmed text is stored as src
        // whatever the source kind.
        content.setSource(ImageSource.valueOf(element.attributeValue("source")));
        content.setSrc(element.getTextTrim());

        return content;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
