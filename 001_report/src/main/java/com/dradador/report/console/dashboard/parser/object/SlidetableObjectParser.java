/*
 * Builds a sliding table definition from a slidetable XML element. It copies the shared name and
 * type, then dataset, index, row color, carousel and timing attributes, then turns each field
 * child into a SlidetableField with its name and title.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.SlidetableObject;
import com.dradador.report.core.model.dashboard.object.SlidetableField;
import com.dradador.report.core.parse.ElementParser;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class SlidetableObjectParser extends BaseParser implements ElementParser<SlidetableObject> {

    private SlidetableObjectParser() {
    }

    public static final SlidetableObjectParser ins = new SlidetableObjectParser();

    @Override
    public SlidetableObject parse(Element element) {
        SlidetableObject slidetableObject = new SlidetableObject();

        parseBaseInfo(element, slidetableObject);

        slidetableObject.setDataset(element.attributeValue("dataset"));
        // Boolean.valueOf returns false for a missing attribute, so the index column is off unless
        // the attribute says "true" in any letter case.
        slidetableObject.setIndex(Boolean.valueOf(element.attributeValue("index")));
        slidetableObject.setIndexHeader(element.attributeValue("index-header"));
        slidetableObject.setEvenRowBGC(element.attributeValue("evenrow-bgc"));
        slidetableObject.setOddRowBGC(element.attributeValue("oddrow-bgc"));
        slidetableObject.setHeaderBGC(element.attributeValue("header-bgc"));
        slidetableObject.setCarousel(element.attributeValue("carousel"));
        // header-height, wait-time and row-num must be present decimal integers, or
        // Integer.valueOf throws NumberFormatException.
        slidetableObject.setHeaderHeight(Integer.valueOf(element.attributeValue("header-height")));
        slidetableObject.setWaitTime(Integer.valueOf(element.attributeValue("wait-time")));
        slidetableObject.setRowNum(Integer.valueOf(element.attributeValue("row-num")));

        // Fields keep the document order of the field children; a child with no name or title
        // attribute gets null for that part.
        List<Element> elements = element.elements("field");
        List<SlidetableField> slidetableFields = new ArrayList<>();
        if (elements != null) {
            for (Element e : elements) {
                SlidetableField slidetableField = new SlidetableField(e.attributeValue("name"), e.attributeValue("title"));
                slidetableFields.add(slidetableField);
            }
        }

        // The list is always set, and it is empty when there are no field children.
        slidetableObject.setFields(slidetableFields);

        return slidetableObject;
    }

    @Override
    public String supportElement() {
        return "slidetable";
    }
}
