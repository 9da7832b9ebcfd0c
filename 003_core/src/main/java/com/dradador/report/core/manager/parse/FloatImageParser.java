/*
 * Turns one image XML element into a FloatImageDefinition, reading position, opacity, size and
 * source type from attributes and the image reference from the element's text. The parser is
 * stateless and is exposed as one shared instance, which handles elements named by NAME.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.floating.FloatImageDefinition;
import com.dradador.report.core.definition.floating.ImageSource;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

/**
 * <define id="image">
 *     <elements>
 *         <element type="image">
 *             <attributes>
 *                 <attribute name="top" desc="坐标" type="float,!null,min:0"/>
 *                 <attribute name="left" desc="坐标" type="float,!null,min:0"/>
 *                 <attribute name="opacity" desc="透明度" type="float,min:0"/>
 *                 <attribute name="width" desc="宽度" type="float,min:0"/>
 *                 <attribute name="height" desc="高度" type="float,min:0"/>
 *                 <attribute name="source" desc="数据类型" type="enum(ImageSource),!null" />
 *             </attributes>
 *             <text/>
 *         </element>
 *     </elements>
 * </define>
 */
public class FloatImageParser implements Parser<FloatImageDefinition> {
    /**
     * Element name this parser claims, returned by supportElement.
     */
    public static final String NAME = "image";

    /**
     * Shared instance; the constructor is private, so callers use this one.
     */
    protected static final FloatImageParser ins = new FloatImageParser();

    private FloatImageParser() {
    }

    @Override
    public FloatImageDefinition parse(Element element) {
        FloatImageDefinition image = new FloatImageDefinition();
        // left and top are required: a missing value makes Float.valueOf throw
        // NullPointerException, and a non-numeric one throws NumberFormatException.
        image.setLeft(Float.valueOf(element.attributeValue("left")));
        image.setTop(Float.valueOf(element.attributeValue("top")));
        String opacity = element.attributeValue("opacity");
        // Optional: a missing or empty opacity is skipped, leaving the definition's own value
        // untouched.
        if(StringUtils.isNotEmpty(opacity)){
            image.setOpacity(Float.valueOf(opacity));
        }
        String width = element.attributeValue("width");
        if(StringUtils.isNotEmpty(width)){
            image.setWidth(Float.valueOf(width));
        }
        String height = element.attributeValue("height");
        if(StringUtils.isNotEmpty(height)){
            image.setHeight(Float.valueOf(height));
        }

        // Must exactly match an ImageSource constant name, case included, or valueOf throws.
        image.setSource(ImageSource.valueOf(element.attributeValue("source")));
        // Trimmed text, so "  logo.png " becomes "logo.png".
        image.setSrc(element.getTextTrim());
        return image;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
