/*
 * Turns a page-setting element into a PageSettingDefinition. Paper, sizes, margins and orientation
 * come from attributes. Child elements add an optional column layout and header/footer sets for
 * every page and for the first, last, even and odd pages. parsePageSetting dispatches children by
 * name to parseHeaderFooter, which reads header and footer children through
 * parseHeaderFooterContent. Children with other names are ignored at each level.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.definition.page.HeaderFooterContentDefinition;
import com.dradador.report.core.definition.page.HeaderFooterDefinition;
import com.dradador.report.core.definition.page.Orientation;
import com.dradador.report.core.definition.page.PageColumn;
import com.dradador.report.core.definition.page.PageSettingDefinition;
import com.dradador.report.core.definition.page.Paper;
import com.dradador.report.core.util.Tools;

import org.dom4j.Element;

public class PageSettingParser implements ElementParser {
    protected final static String PAGE_SETTING_TAG = "page-setting";
    protected final static PageSettingParser INSTANCE = new PageSettingParser();

    private PageSettingParser() {

    }

    public PageSettingDefinition parsePageSetting(Element element) {
        PageSettingDefinition definition = new PageSettingDefinition();
        // paper and orientation must name enum constants exactly; the six sizes go through
        // Tools.toBigDecimal and are stored as doubles.
        definition.setPaper(Paper.valueOf(element.attributeValue("paper")));
        definition.setPaperHeight(Tools.toBigDecimal(element.attributeValue("paper-height")).doubleValue());
        definition.setPaperWidth(Tools.toBigDecimal(element.attributeValue("paper-width")).doubleValue());
        definition.setMarginLeft(Tools.toBigDecimal(element.attributeValue("margin-left")).doubleValue());
        definition.setMarginRight(Tools.toBigDecimal(element.attributeValue("margin-right")).doubleValue());
        definition.setMarginTop(Tools.toBigDecimal(element.attributeValue("margin-top")).doubleValue());
        definition.setMarginBottom(Tools.toBigDecimal(element.attributeValue("margin-bottom")).doubleValue());
        definition.setOrientation(Orientation.valueOf(element.attributeValue("orientation")));
        for (Object o : element.elements()) {
            if (o != null && o instanceof Element) {
                Element c = (Element) o;
                String name = c.getName();
                // A column child turns column layout on; when there are several column children,
                // the last replaces the earlier ones.
                if (name.contentEquals("column")) {
                    PageColumn column = new PageColumn();
                    column.setEnable(true);
                    column.setCell(c.attributeValue("cell"));
                    // number must be a valid integer, or Integer.valueOf throws
                    // NumberFormatException.
                    column.setNumber(Integer.valueOf(c.attributeValue("number")));
                    definition.setColumn(column);
                } else if (name.contentEquals("perpage")) {
                    definition.setPerPageHeaderFooter(parseHeaderFooter(c));
                } else if (name.contentEquals("firstpage")) {
                    definition.setFirstPageHeaderFooter(parseHeaderFooter(c));
                } else if (name.contentEquals("lastpage")) {
                    definition.setLastPageHeaderFooter(parseHeaderFooter(c));
                } else if (name.contentEquals("evenpage")) {
                    definition.setEvenPageHeaderFooter(parseHeaderFooter(c));
                } else if (name.contentEquals("oddpage")) {
                    definition.setOddPageHeaderFooter(parseHeaderFooter(c));
                }
            }
        }

        return definition;
    }

    /**
     * Reads one page kind's header and footer. Either may be missing, which leaves that part
     * unset, and if one is repeated the last wins.
     */
    private HeaderFooterDefinition parseHeaderFooter(Element element) {
        HeaderFooterDefinition definition = new HeaderFooterDefinition();
        for (Object o : element.elements()) {
            if (o != null && o instanceof Element) {
                Element c = (Element) o;
                String name = c.getName();
                if (name.contentEquals("header")) {
                    definition.setHeader(parseHeaderFooterContent(c));
                } else if (name.contentEquals("footer")) {
                    definition.setFooter(parseHeaderFooterContent(c));
                }
            }
        }
        return definition;
    }

    /**
     * Reads one header or footer, taking font attributes from the element and the left, center and
     * right text from its children.
     */
    private HeaderFooterContentDefinition parseHeaderFooterContent(Element element) {
        HeaderFooterContentDefinition definition = new HeaderFooterContentDefinition();
        definition.setFontFamily(element.attributeValue("font-family"));
        // font-size is required and must be an integer; the style flags default to false when
        // absent, because Boolean.valueOf(null) is false.
        definition.setFontSize(Integer.valueOf(element.attributeValue("font-size")));
        // forecolor and font-family are stored as given and may be null.
        definition.setForecolor(element.attributeValue("forecolor"));
        definition.setBold(Boolean.valueOf(element.attributeValue("bold")));
        definition.setItalic(Boolean.valueOf(element.attributeValue("italic")));
        definition.setUnderline(Boolean.valueOf(element.attributeValue("underline")));
        for (Object o : element.elements()) {
            if (o != null && o instanceof Element) {
                Element c = (Element) o;
                String name = c.getName();
                if (name.contentEquals("left")) {
                    // getText keeps the text as written, without trimming, so surrounding
                    // whitespace reaches the definition.
                    definition.setLeft(c.getText());
                } else if (name.contentEquals("center")) {
                    definition.setCenter(c.getText());
                } else if (name.contentEquals("right")) {
                    definition.setRight(c.getText());
                }
            }
        }

        return definition;
    }

    @Override
    public String supportElement() {
        return PAGE_SETTING_TAG;
    }

    @Override
    public Object parse(Element element) {
        return parsePageSetting(element);
    }
}
