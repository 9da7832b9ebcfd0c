/*
 * Builds a slide table object from its XML element. It copies the shared name and type, the data
 * set and colour attributes, and a boolean index flag, then three required integer settings. Each
 * field child becomes one SlidetableField, in document order.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.SlidetableObject;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.model.dashboard.object.SlidetableField;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class SlidetableObjectParser extends BaseParser implements Parser<SlidetableObject> {
    public static final SlidetableObjectParser ins = new SlidetableObjectParser();

    private SlidetableObjectParser() {
    }

    @Override
    public SlidetableObject parse(Element item) {
        SlidetableObject object = new SlidetableObject();
        applyNameAndType(item, object);

        object.setDataset(item.attributeValue("dataset"));
        // Boolean.valueOf gives false when index is absent or holds any value but "true", ignoring
        // case.
        object.setIndex(Boolean.valueOf(item.attributeValue("index")));
        object.setIndexHeader(item.attributeValue("index-header"));
        object.setEvenRowBGC(item.attributeValue("evenrow-bgc"));
        object.setOddRowBGC(item.attributeValue("oddrow-bgc"));
        object.setHeaderBGC(item.attributeValue("header-bgc"));
        object.setCarousel(item.attributeValue("carousel"));
        // header-height, wait-time and row-num must be present integers; an absent one makes
        // Integer.valueOf throw NumberFormatException.
        object.setHeaderHeight(Integer.valueOf(item.attributeValue("header-height")));
        object.setWaitTime(Integer.valueOf(item.attributeValue("wait-time")));
        object.setRowNum(Integer.valueOf(item.attributeValue("row-num")));

        // Each field child yields a name and title pair; with no field children the list is empty,
        // so the object always receives a non-null list.
        List<Element> fieldElements = item.elements("field");
        List<SlidetableField> fields = new ArrayList<>();
        if (fieldElements != null) {
            for (Element fieldElement : fieldElements) {
                fields.add(new SlidetableField(fieldElement.attributeValue("name"), fieldElement.attributeValue("title")));
            }
        }
        object.setFields(fields);


        return object;
    }

    public String supportElement() {
        return "slidetable";
    }
}
