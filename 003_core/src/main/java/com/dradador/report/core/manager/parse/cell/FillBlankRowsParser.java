/*
 * Reads a fill-blank-rows element into a FillBlankRows that holds its multiple attribute, using
 * one shared instance.
 */
package com.dradador.report.core.manager.parse.cell;

import com.dradador.report.core.definition.cell.FillBlankRows;
import com.dradador.report.core.manager.parse.Parser;

import org.dom4j.Element;

/**
 * 填充空白行xml定义解析
 **/
public class FillBlankRowsParser implements Parser<FillBlankRows> {

    public static final String NAME = "fill-blank-rows";

    protected static final FillBlankRowsParser ins = new FillBlankRowsParser();

    private FillBlankRowsParser() {

    }

    @Override
    public FillBlankRows parse(Element element) {
        // multiple must be an integer string: multiple="3" yields FillBlankRows(3), while a
        // missing or non-numeric value throws NumberFormatException.
        return new FillBlankRows(Integer.valueOf(element.attributeValue("multiple")));
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
