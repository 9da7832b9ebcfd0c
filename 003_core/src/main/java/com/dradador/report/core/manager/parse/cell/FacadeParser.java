/*
 * Turns a "facade" XML element, which sets how a cell's value is displayed, into a
 * FacadeDefinition picked by the "type" attribute. Mapping facades are built either from dataset
 * fields or from custom label/value pairs. Barcode and QR code facades share one attribute reader,
 * applyBarcodeAttributes. After the definition is built, every "custom-mapping-data" child is
 * collected and given to it as a custom mapping.
 */
package com.dradador.report.core.manager.parse.cell;

import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.definition.cell.facade.AbstractBarcodeFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.BarcodeFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.FacadeDefinition;
import com.dradador.report.core.definition.cell.facade.FacadeType;
import com.dradador.report.core.definition.cell.facade.HtmlFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.ImageFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.LinkFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.MappingType;
import com.dradador.report.core.definition.cell.facade.NoneFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.QRCodeFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.mapping.CustomMappingData;
import com.dradador.report.core.definition.cell.facade.mapping.CustomMappingFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.mapping.DatasetMappingFacadeDefinition;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 单元格外观xml定义解析
 **/
public class FacadeParser implements Parser<FacadeDefinition> {

    /**
     * Element name returned by supportElement; protected, so it is reachable within this package.
     */
    protected static final String NAME = "facade";

    /**
     * Shared stateless instance; the constructor is private.
     */
    protected static final FacadeParser ins = new FacadeParser();

    private FacadeParser() {

    }

    @Override
    public FacadeDefinition parse(Element formatElement) {
        FacadeDefinition facadeDefinition = null;

        FacadeType facadeType = FacadeType.valueOf(formatElement.attributeValue("type"));

        if (facadeType.equals(FacadeType.mapping)) {//码表格式单元格数据样式

            String showOriginalValueOnMappingFailAttr = formatElement.attributeValue("show-original-value-on-mapping-fail");

            // Defaults to false, so a failed mapping does not show the original value unless the
            // XML asks for it.
            boolean showOriginalValueOnMappingFail = false;

            if (showOriginalValueOnMappingFailAttr != null) {
                showOriginalValueOnMappingFail = Boolean.valueOf(showOriginalValueOnMappingFailAttr);
            }

            // Only the constant "dataset" selects a dataset mapping; every other valid MappingType
            // constant falls through to a custom mapping.
            MappingType mappingType = MappingType.valueOf(formatElement.attributeValue("mapping-type"));

            if (mappingType.equals(MappingType.dataset)) {//数据集码表
                DatasetMappingFacadeDefinition datasetMappingFormatDefinition = new DatasetMappingFacadeDefinition(showOriginalValueOnMappingFail);
                datasetMappingFormatDefinition.setDataset(formatElement.attributeValue("dataset"));
                datasetMappingFormatDefinition.setLabelField(formatElement.attributeValue("label-field"));
                datasetMappingFormatDefinition.setValueField(formatElement.attributeValue("value-field"));
                facadeDefinition = datasetMappingFormatDefinition;
            } else {//自定义编码
                facadeDefinition = new CustomMappingFacadeDefinition(showOriginalValueOnMappingFail);
            }
        } else if (facadeType.equals(FacadeType.html)) {//html外观
            facadeDefinition = new HtmlFacadeDefinition();
        } else if (facadeType.equals(FacadeType.image)) {//图片外观
            facadeDefinition = new ImageFacadeDefinition();
        } else if (facadeType.equals(FacadeType.link)) {//文件链接
            facadeDefinition = new LinkFacadeDefinition(formatElement.attributeValue("file-name"));
        } else if (facadeType.equals(FacadeType.none)) {//无样式
            facadeDefinition = new NoneFacadeDefinition();
        } else if (facadeType.equals(FacadeType.barcode)) {//条形码
            BarcodeFacadeDefinition barcodeFacadeDefinition = new BarcodeFacadeDefinition();
            applyBarcodeAttributes(barcodeFacadeDefinition, formatElement);
            facadeDefinition = barcodeFacadeDefinition;
        } else if (facadeType.equals(FacadeType.qrcode)) {//二维码
            QRCodeFacadeDefinition qrCodeFacadeDefinition = new QRCodeFacadeDefinition();
            applyBarcodeAttributes(qrCodeFacadeDefinition, formatElement);
            // The QR attribute names are camelCase ("errorCorrectionLevel", "qrVersion"), unlike
            // the hyphenated names used elsewhere in this parser.
            String errorCorrectionLevel = formatElement.attributeValue("errorCorrectionLevel");
            if (StringUtils.isNotEmpty(errorCorrectionLevel)) {
                // Both QR settings are optional and are set only when the attribute is non-empty;
                // a value such as "2.5" throws NumberFormatException because it is parsed as an
                // integer.
                qrCodeFacadeDefinition.setErrorCorrectionLevel(Integer.valueOf(errorCorrectionLevel));
            }
            String qrVersion = formatElement.attributeValue("qrVersion");
            if (StringUtils.isNotEmpty(qrVersion)) {
                qrCodeFacadeDefinition.setQrVersion(Integer.valueOf(qrVersion));
            }
            facadeDefinition = qrCodeFacadeDefinition;
        }
        // Collected for every facade type, but the pairs are handed over only when at least one
        // was found.
        List<CustomMappingData> customMappingDatas = new ArrayList<>();

        for (Object obj : formatElement.elements()) {
            if (obj == null || !(obj instanceof Element)) {
                continue;
            }
            Element element = (Element) obj;

            if (element.getName().contentEquals("custom-mapping-data")) {
                CustomMappingData customMappingData = new CustomMappingData(element.attributeValue("label"), element.attributeValue("value"));
                customMappingDatas.add(customMappingData);
            }
        }

        // The cast requires the facade built above to be a CustomMappingFacadeDefinition whenever
        // custom-mapping-data children are present; with no such children, the definition's
        // mapping list is never set.
        if (customMappingDatas.size() > 0) {
            ((CustomMappingFacadeDefinition) facadeDefinition).setCustomMappingData(customMappingDatas);
        }

        return facadeDefinition;
    }

    /**
     * Copies the attributes shared by barcode and QR code facades. Width and height are required:
     * they are read as double and truncated toward zero, so width="120.7" becomes 120, and an
     * absent or non-numeric value throws.
     */
    private void applyBarcodeAttributes(AbstractBarcodeFacadeDefinition barcodeDefinition, Element formatElement) {
        barcodeDefinition.setContentPosition(formatElement.attributeValue("contentPosition"));
        barcodeDefinition.setWidth(Double.valueOf(formatElement.attributeValue("width")).intValue());
        barcodeDefinition.setHeight(Double.valueOf(formatElement.attributeValue("height")).intValue());
        barcodeDefinition.setBarType(formatElement.attributeValue("barType"));
        barcodeDefinition.setFormat(formatElement.attributeValue("format"));
        // The value type is always dataset, whatever the XML says, so the content comes from the
        // named dataset and field.
        barcodeDefinition.setValueType(BarcodeValueType.valueOf("dataset"));
        barcodeDefinition.setDatasetName(formatElement.attributeValue("datasetName"));
        barcodeDefinition.setFieldName(formatElement.attributeValue("fieldName"));
    }

    /**
     * Reports the element name this parser handles.
     */
    @Override
    public String supportElement() {
        return NAME;
    }
}
