/*
 * Turns a page-setting XML element into a PageSettingDefinition holding paper size, margins,
 * orientation, an optional column layout and header and footer blocks for each page kind. parse
 * reads the scalar attributes first and then walks the children. It builds a column child inline
 * and sends each page-kind child to parseHeaderFooter, which calls parseHeaderFooterContent for
 * its header and footer children. Children with other names are skipped at every level, and when a
 * name repeats, the later element replaces the earlier one. The class keeps no state beyond its
 * singleton.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.page.HeaderFooterContentDefinition;
import com.dradador.report.core.definition.page.HeaderFooterDefinition;
import com.dradador.report.core.definition.page.Orientation;
import com.dradador.report.core.definition.page.PageColumn;
import com.dradador.report.core.definition.page.PageSettingDefinition;
import com.dradador.report.core.definition.page.Paper;
import com.dradador.report.core.util.Tools;

import org.dom4j.Element;

public class PageSettingParser implements Parser<PageSettingDefinition> {

    protected final static String NAME = "page-setting";

    protected static final PageSettingParser instance = new PageSettingParser();

    private PageSettingParser() {
    }

    @Override
    public PageSettingDefinition parse(Element element) {
        PageSettingDefinition definition = new PageSettingDefinition();
        // Paper and orientation go through Enum.valueOf, so each attribute must match a constant
        // name exactly; a missing attribute throws instead of falling back to a default.
        definition.setPaper(Paper.valueOf(element.attributeValue("paper")));
        // Each size and margin is read as a BigDecimal through Tools.toBigDecimal and then
        // narrowed to double for the definition.
        definition.setPaperHeight(Tools.toBigDecimal(element.attributeValue("paper-height")).doubleValue());
        definition.setPaperWidth(Tools.toBigDecimal(element.attributeValue("paper-width")).doubleValue());
        definition.setMarginLeft(Tools.toBigDecimal(element.attributeValue("margin-left")).doubleValue());
        definition.setMarginRight(Tools.toBigDecimal(element.attributeValue("margin-right")).doubleValue());
        definition.setMarginTop(Tools.toBigDecimal(element.attributeValue("margin-top")).doubleValue());
        definition.setMarginBottom(Tools.toBigDecimal(element.attributeValue("margin-bottom")).doubleValue());
        definition.setOrientation(Orientation.valueOf(element.attributeValue("orientation")));

        for (Object o : element.elements()) {
            if(o == null || !(o instanceof Element)){
                continue;
            }

            Element e = (Element) o;
            String eN = e.getName();
            // A column child turns column layout on; number must parse as an int, and cell is
            // stored as given.
            if(eN.contentEquals("column")) {
                PageColumn pageColumn = new PageColumn();
                pageColumn.setEnable(true);
                pageColumn.setCell(e.attributeValue("cell"));
                pageColumn.setNumber(Integer.valueOf(e.attributeValue("number")));
                definition.setColumn(pageColumn);
                continue;
            }
            // Each of the five page kinds gets its own HeaderFooterDefinition, built by the same
            // helper.
            if(eN.contentEquals("perpage")) {
                definition.setPerPageHeaderFooter(parseHeaderFooter(e));
                continue;
            }
            if(eN.contentEquals("firstpage")) {
                definition.setFirstPageHeaderFooter(parseHeaderFooter(e));
                continue;
            }
            if(eN.contentEquals("lastpage")) {
                definition.setLastPageHeaderFooter(parseHeaderFooter(e));
                continue;
            }
            if(eN.contentEquals("evenpage")) {
                definition.setEvenPageHeaderFooter(parseHeaderFooter(e));
                continue;
            }
            if(eN.contentEquals("oddpage")) {
                definition.setOddPageHeaderFooter(parseHeaderFooter(e));
                continue;
            }
        }
        return definition;
    }

    /**
     * Builds the header and footer for one page kind; either stays unset if its child element is
     * absent.
     */
    private HeaderFooterDefinition parseHeaderFooter(Element element){
        HeaderFooterDefinition definition = new HeaderFooterDefinition();
        for (Object o : element.elements()) {
            if (o == null || !(o instanceof Element)) {
                continue;
            }

            Element e = (Element) o;
            String eN = e.getName();
            if(eN.contentEquals("header")){
                definition.setHeader(parseHeaderFooterContent(e));
                continue;
            }
            if(eN.contentEquals("footer")){
                definition.setFooter(parseHeaderFooterContent(e));
                continue;
            }
        }

        return definition;
    }

    private HeaderFooterContentDefinition parseHeaderFooterContent(Element element){
        HeaderFooterContentDefinition content = new HeaderFooterContentDefinition();
        content.setFontFamily(element.attributeValue("font-family"));
        // font-size is required: Integer.valueOf throws NumberFormatException when it is missing
        // or not an integer.
        content.setFontSize(Integer.valueOf(element.attributeValue("font-size")));
        content.setForecolor(element.attributeValue("forecolor"));
        // Boolean.valueOf yields true only for "true" in any letter case, so bold="TRUE" is true,
        // while an absent, empty or "yes" value is false.
        content.setBold(Boolean.valueOf(element.attributeValue("bold")));
        content.setItalic(Boolean.valueOf(element.attributeValue("italic")));
        content.setUnderline(Boolean.valueOf(element.attributeValue("underline")));

        for (Object o : element.elements()) {
            if (o == null || !(o instanceof Element)) {
                continue;
            }

            Element e = (Element) o;
            String eN = e.getName();

            // The left, center and right children supply the text shown at each position, taken
            // from the element's text content.
            if(eN.contentEquals("left")){
                content.setLeft(e.getText());
                continue;
            }

            if(eN.contentEquals("center")){
                content.setCenter(e.getText());
                continue;
            }

            if(eN.contentEquals("right")){
                content.setRight(e.getText());
                continue;
            }
        }
        return content;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
