/*
 * Builds a BarcodeContentDefinition from a barcode-content element, taking the content from the
 * element's trimmed text and every setting from attributes.
 */
package com.dradador.report.core.manager.parse.cell.content;

import com.dradador.report.core.definition.cell.content.BarcodeContentDefinition;
import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

public class BarcodeContentDefinitionParser implements Parser<BarcodeContentDefinition> {

    public static final String NAME = "barcode-content";
    public static final BarcodeContentDefinitionParser ins = new BarcodeContentDefinitionParser();

    private BarcodeContentDefinitionParser() {
    }

    @Override
    public BarcodeContentDefinition parse(Element element) {
        BarcodeContentDefinition content = new BarcodeContentDefinition();
        // Trimming drops leading and trailing whitespace, so indentation in the XML does not leak
        // into the content.
        content.setContent(element.getTextTrim());
        content.setContentPosition(element.attributeValue("contentPosition"));
        content.setBarType(element.attributeValue("barType"));
        content.setFormat(element.attributeValue("format"));
        content.setImageType(element.attributeValue("imageType"));
        // valueType is required: a missing or unknown name makes BarcodeValueType.valueOf throw.
        content.setValueType(BarcodeValueType.valueOf(element.attributeValue("valueType")));
        content.setDatasetName(element.attributeValue("datasetName"));
        content.setFieldName(element.attributeValue("fieldName"));

        // width and height are optional and stay unset when missing or empty; otherwise they must
        // parse as decimal numbers, such as "120.5".
        String width = element.attributeValue("width");
        if (StringUtils.isNotEmpty(width)) {
            content.setWidth(Double.valueOf(width));
        }

        String height = element.attributeValue("height");
        if (StringUtils.isNotEmpty(height)) {
            content.setHeight(Double.valueOf(height));
        }
        return content;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
