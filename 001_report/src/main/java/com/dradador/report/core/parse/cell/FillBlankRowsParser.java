/*
 * Parses a fill-blank-rows element into a FillBlankRows object that holds the integer multiple
 * attribute; the stateless singleton INSTANCE serves it through the ElementParser methods under
 * that element name.
 */
package com.dradador.report.core.parse.cell;

import com.dradador.report.core.definition.cell.FillBlankRows;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

/**
 * 填充空白行解析器。
 */
public class FillBlankRowsParser implements ElementParser {
    public final static String FILL_BLANK_ROWS_ELEMENT = "fill-blank-rows";

    protected final static FillBlankRowsParser INSTANCE = new FillBlankRowsParser();

    private FillBlankRowsParser() {
    }

    /**
     * 根据输入的xml元素信息，解析出一个填充空白行对象。
     *
     * @param fillBlankRowsElement xml元素定义
     * @return 解析得到的填充空白行对象
     */
    public FillBlankRows parseFillBlankRows(Element fillBlankRowsElement) {
        // multiple is required and must be an integer, so "5" gives 5, while a missing or
        // non-numeric value throws NumberFormatException.
        return new FillBlankRows(Integer.valueOf(fillBlankRowsElement.attributeValue("multiple")));
    }

    @Override
    public String supportElement() {
        return FILL_BLANK_ROWS_ELEMENT;
    }

    @Override
    public Object parse(Element element) {
        return parseFillBlankRows(element);
    }
}
