/*
 * Converts a row XML element into a RowDefinition with its height, row number and optional band,
 * hide and lock flags.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.row.Band;
import com.dradador.report.core.definition.row.RowDefinition;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

public class RowDefinitionParser implements Parser<RowDefinition> {
    public static final String NAME = "row";

    protected static final RowDefinitionParser instance = new RowDefinitionParser();

    private RowDefinitionParser() {

    }

    @Override
    public RowDefinition parse(Element element) {
        RowDefinition rd = new RowDefinition();
        // height and num are required shorts; a missing value, or one outside -32768..32767 such
        // as "40000", throws NumberFormatException.
        rd.setHeight(Short.valueOf(element.attributeValue("height")));
        rd.setRowNumber(Short.valueOf(element.attributeValue("num")));
        String band = element.attributeValue("band");
        if(band != null){
            rd.setBand(Band.valueOf(band));
        }

        String hide = element.attributeValue("hide");
        // hide is applied only when StringUtils.isNotBlank accepts it, while lock is applied
        // whenever present, so lock="" sets false but hide="" leaves the row's default.
        if(StringUtils.isNotBlank(hide)){
            rd.setHide(Boolean.valueOf(hide));
        }

        String lock = element.attributeValue("lock");
        if(lock != null){
            rd.setLock(Boolean.valueOf(lock));
        }
        return rd;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
