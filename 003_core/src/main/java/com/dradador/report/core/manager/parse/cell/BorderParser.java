/*
 * Reads a border element's color, width and style attributes into a new Border;
 * CellDefinitionParser uses the shared instance for all four border child names.
 */
package com.dradador.report.core.manager.parse.cell;

import com.dradador.report.core.definition.cell.style.Border;
import com.dradador.report.core.definition.cell.style.BorderStyle;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

/**
 * 边框定义解析器。
 * 该类负责解析报表中单元格的边框定义，包括边框的颜色、宽度、样式等。
 */
public class BorderParser implements Parser<Border> {

    /**
     * 单例实例。
     */
    protected static final BorderParser ins = new BorderParser();

    private BorderParser() {

    }

    @Override
    public Border parse(Element element) {
        Border border = new Border();

        border.setColor(element.attributeValue("color"));
        String width = element.attributeValue("width");
        // An empty or absent width or style leaves the Border's own value untouched; a non-integer
        // width such as "1.5" throws NumberFormatException, and style must name a BorderStyle
        // constant exactly.
        if (StringUtils.isNotEmpty(width)) {
            border.setWidth(Integer.valueOf(width));
        }
        String style = element.attributeValue("style");
        if (StringUtils.isNotEmpty(style)) {
            border.setStyle(BorderStyle.valueOf(style));
        }

        return border;
    }

    @Override
    public String supportElement() {
        // Only the plain name is reported here, while CellDefinitionParser registers this same
        // instance under four side-specific names.
        return "border";
    }
}
