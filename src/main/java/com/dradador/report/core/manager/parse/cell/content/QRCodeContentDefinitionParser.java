package com.dradador.report.core.manager.parse.cell.content;

import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.definition.cell.content.QRCodeContentDefinition;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

/**
 * 二维码单元格内容解析器，属性与条形码内容相同，另有纠错级别和版本
 */
public class QRCodeContentDefinitionParser implements Parser<QRCodeContentDefinition> {
    public static final String NAME = "qrcode-content";

    public static final QRCodeContentDefinitionParser ins = new QRCodeContentDefinitionParser();

    private QRCodeContentDefinitionParser() {
    }

    @Override
    public QRCodeContentDefinition parse(Element element) {
        QRCodeContentDefinition content = new QRCodeContentDefinition();
        content.setContent(element.getTextTrim());
        content.setContentPosition(element.attributeValue("contentPosition"));
        content.setBarType(element.attributeValue("barType"));
        content.setFormat(element.attributeValue("format"));
        content.setImageType(element.attributeValue("imageType"));
        content.setValueType(BarcodeValueType.valueOf(element.attributeValue("valueType")));
        content.setDatasetName(element.attributeValue("datasetName"));
        content.setFieldName(element.attributeValue("fieldName"));

        String width = element.attributeValue("width");
        if (StringUtils.isNotEmpty(width)) {
            content.setWidth(Double.valueOf(width));
        }

        String height = element.attributeValue("height");
        if (StringUtils.isNotEmpty(height)) {
            content.setHeight(Double.valueOf(height));
        }

        String errorCorrectionLevel = element.attributeValue("errorCorrectionLevel");
        if (StringUtils.isNotEmpty(errorCorrectionLevel)) {
            content.setErrorCorrectionLevel(Integer.valueOf(errorCorrectionLevel));
        }

        String qrVersion = element.attributeValue("qrVersion");
        if (StringUtils.isNotEmpty(qrVersion)) {
            content.setQrVersion(Integer.valueOf(qrVersion));
        }

        return content;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
