/*
 * Turns a col element into a ColumnDefinition; supportElement names the element it handles, and
 * parse delegates to parseColumn.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.column.ColumnDefinition;

import org.dom4j.Element;

public class ColumnParser implements ElementParser {
    public static final String COLUMN_ELEMENT= "col";
    protected static final ColumnParser INSTANCE = new ColumnParser();

    private ColumnParser() {
    }

    public ColumnDefinition parseColumn(Element element){
        ColumnDefinition columnDefinition = new ColumnDefinition();
        // width and num are required and must fit in a short; Short.valueOf throws
        // NumberFormatException when either is missing or out of range, for example 40000.
        columnDefinition.setWidth(Short.valueOf(element.attributeValue("width")));

        String lock = element.attributeValue("lock");
        // A blank or missing flag leaves the definition's default; otherwise only the text true,
        // in any letter case, gives true.
        if(StringUtils.isNotBlank(lock)){
            columnDefinition.setLock(Boolean.valueOf(lock));
        }

        String hide = element.attributeValue("hide");
        if(StringUtils.isNotBlank(hide)){
            columnDefinition.setHide(Boolean.valueOf(hide));
        }

        columnDefinition.setColumnNumber(Short.valueOf(element.attributeValue("num")));

        return columnDefinition;
    }

    @Override
    public String supportElement() {
        return COLUMN_ELEMENT;
    }

    @Override
    public Object parse(Element element) {
        return parseColumn(element);
    }
}
