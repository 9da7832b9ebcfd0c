/*
 * Turns one row element into a RowDefinition. The numeric height and num attributes are required,
 * while band, hide and lock are optional. When an optional attribute is absent, the RowDefinition
 * keeps its own default for that field.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.row.Band;
import com.dradador.report.core.definition.row.RowDefinition;

import org.dom4j.Element;

/**
 * 行定义解析器。
 */
public class RowParser implements ElementParser {
    public static final String ROW_ELEMENT = "row";

    private RowParser() {

    }

    public RowDefinition parseRow(Element element) {
        RowDefinition row = new RowDefinition();
        // Short.valueOf throws NumberFormatException when height or num is missing (null), not
        // numeric, or outside the short range, for example "40000".
        row.setHeight(Short.valueOf(element.attributeValue("height")));
        row.setRowNumber(Short.valueOf(element.attributeValue("num")));

        String band = element.attributeValue("band");
        if (band != null) {
            // Band.valueOf needs the exact constant name, case included, or it throws
            // IllegalArgumentException.
            row.setBand(Band.valueOf(band));
        }

        // The two flags treat empty values differently: hide=" " is blank, so it is skipped and
        // the default stays, while lock="" is not null, so it calls setLock(false).
        // Boolean.valueOf returns true only for "true" in any letter case.
        String hideStr = element.attributeValue("hide");
        if (StringUtils.isNotBlank(hideStr)) {
            row.setHide(Boolean.valueOf(hideStr));
        }

        String lockStr = element.attributeValue("lock");
        if (lockStr != null) {
            row.setLock(Boolean.valueOf(lockStr));
        }

        return row;
    }

    /**
     * Registered in ReportParser's map under the row element name.
     */
    protected static final RowParser INSTANCE = new RowParser();

    @Override
    public String supportElement() {
        return ROW_ELEMENT;
    }

    @Override
    public Object parse(Element element) {
        return parseRow(element);
    }
}
