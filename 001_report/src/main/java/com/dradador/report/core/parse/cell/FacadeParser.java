/*
 * Turns a facade XML element into a FacadeDefinition describing how a cell's value is displayed.
 * parseFacade picks the definition class from the type attribute, and for mapping facades it also
 * looks at mapping-type. Barcode and QR code facades share their size, format and data-source
 * attributes through applyBarcodeAttributes. After the type branch, every custom-mapping-data
 * child is collected into label/value pairs and attached to the result. The parser is a stateless
 * singleton exposed through INSTANCE and registered under the facade element name.
 */
package com.dradador.report.core.parse.cell;

import com.dradador.report.core.util.StringUtils;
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
import com.dradador.report.core.parse.ElementParser;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 单元格外观解析器。
 */

public class FacadeParser implements ElementParser {
    protected final static String FACADE_ELEMENT = "facade";

    protected final static FacadeParser INSTANCE = new FacadeParser();

    private FacadeParser() {
    }

    /**
     * 根据xml配置信息解析出单元格外观。
     *
     * @param facadeElement xml配置信息
     * @return 解析得到的单元格外观
     */
    public FacadeDefinition parseFacade(Element facadeElement) {
        FacadeDefinition result = null;

        // type must name a FacadeType constant; valueOf throws on a missing or unknown value.
        FacadeType facadeType = FacadeType.valueOf(facadeElement.attributeValue("type"));
        if (facadeType.equals(FacadeType.mapping)) {
            // Defaults to false when the attribute is absent; when present, only the text true in
            // any letter case turns it on.
            String value = facadeElement.attributeValue("show-original-value-on-mapping-fail");
            boolean display = false;
            if (value != null) {
                display = Boolean.valueOf(value);
            }
            // Any mapping-type other than dataset yields a custom mapping facade, but the value
            // must still be a valid MappingType constant.
            MappingType type = MappingType.valueOf(facadeElement.attributeValue("mapping-type"));
            if (type.equals(MappingType.dataset)) {
                DatasetMappingFacadeDefinition mappingFacade = new DatasetMappingFacadeDefinition(display);
                mappingFacade.setDataset(facadeElement.attributeValue("dataset"));
                mappingFacade.setLabelField(facadeElement.attributeValue("label-field"));
                mappingFacade.setValueField(facadeElement.attributeValue("value-field"));
                result = mappingFacade;
            } else {
                result = new CustomMappingFacadeDefinition(display);
            }
        } else if (facadeType.equals(FacadeType.html)) {
            result = new HtmlFacadeDefinition();
        } else if (facadeType.equals(FacadeType.image)) {
            result = new ImageFacadeDefinition();
        } else if (facadeType.equals(FacadeType.link)) {
            // file-name is passed to the link facade unchanged and is null when absent.
            result = new LinkFacadeDefinition(facadeElement.attributeValue("file-name"));
        } else if (facadeType.equals(FacadeType.none)) {
            result = new NoneFacadeDefinition();
        } else if (facadeType.equals(FacadeType.barcode)) {
            BarcodeFacadeDefinition facade = new BarcodeFacadeDefinition();
            applyBarcodeAttributes(facade, facadeElement);
            result = facade;
        } else if (facadeType.equals(FacadeType.qrcode)) {
            QRCodeFacadeDefinition qr = new QRCodeFacadeDefinition();
            applyBarcodeAttributes(qr, facadeElement);
            // errorCorrectionLevel and qrVersion are optional and set only when non-empty; for
            // example qrVersion="5" sets 5, and an absent attribute leaves the definition's own
            // default.
            String level = facadeElement.attributeValue("errorCorrectionLevel");
            if (StringUtils.isNotEmpty(level)) {
                qr.setErrorCorrectionLevel(Integer.valueOf(level));
            }
            String version = facadeElement.attributeValue("qrVersion");
            if (StringUtils.isNotEmpty(version)) {
                qr.setQrVersion(Integer.valueOf(version));
            }
            result = qr;
        }

        //解析自定义映射数据
        List<CustomMappingData> customMappingData = new ArrayList<>();
        // Gathers every custom-mapping-data child in document order, one label/value pair each,
        // whatever the facade type.
        List childElements = facadeElement.elements();
        for (Object element : childElements) {
            if (element == null || !(element instanceof Element))
                continue;
            Element e = (Element) element;
            if (e.getName().contentEquals("custom-mapping-data")) {
                CustomMappingData cmd = new CustomMappingData(e.attributeValue("label"), e.attributeValue("value"));
                customMappingData.add(cmd);
            }
        }
        // The list is attached only when at least one pair was found; the cast expects such
        // children only under a facade whose result is a CustomMappingFacadeDefinition, as the
        // custom mapping branch creates.
        if (customMappingData.size() > 0) {
            CustomMappingFacadeDefinition customMapping = (CustomMappingFacadeDefinition) result;
            customMapping.setCustomMappingData(customMappingData);
        }

        return result;
    }

    /**
     * Copies the attributes shared by barcode and QR code facades; width and height are required
     * and parsed as doubles then truncated, so width="120.8" becomes 120.
     */
    private void applyBarcodeAttributes(AbstractBarcodeFacadeDefinition facade, Element facadeElement) {
        facade.setContentPosition(facadeElement.attributeValue("contentPosition"));
        double widthValue = Double.valueOf(facadeElement.attributeValue("width"));
        facade.setWidth((int) widthValue);
        double heightValue = Double.valueOf(facadeElement.attributeValue("height"));
        facade.setHeight((int) heightValue);
        facade.setBarType(facadeElement.attributeValue("barType"));
        facade.setFormat(facadeElement.attributeValue("format"));
        // The value type is always dataset, whatever the XML contains; datasetName and fieldName
        // name where the value comes from.
        facade.setValueType(BarcodeValueType.valueOf("dataset"));
        facade.setDatasetName(facadeElement.attributeValue("datasetName"));
        facade.setFieldName(facadeElement.attributeValue("fieldName"));
    }

    @Override
    public String supportElement() {
        return FACADE_ELEMENT;
    }

    @Override
    public Object parse(Element element) {
        return parseFacade(element);
    }
}
