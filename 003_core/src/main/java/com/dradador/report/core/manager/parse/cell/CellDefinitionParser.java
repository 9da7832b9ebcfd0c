/*
 * Builds a CellDefinition from a cell element in two passes: its attributes first set flags,
 * padding, position, spans, neighbour cell names, expansion, stretching and font style, then each
 * child element is handed to applyChild. applyChild handles format inline, sends every other child
 * to the parser mapped to its tag name, and routes the parsed object to the matching cell or style
 * setter, chosen by its type or, for borders, by tag name. The map is written only in the
 * constructor and parse writes no instance fields, so the one shared instance keeps no per-call
 * state.
 */
package com.dradador.report.core.manager.parse.cell;

import com.dradador.report.core.definition.cell.CellDefinition;
import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.definition.cell.FillBlankRows;
import com.dradador.report.core.definition.cell.FormatType;
import com.dradador.report.core.definition.cell.content.ContentDefinition;
import com.dradador.report.core.definition.cell.facade.FacadeDefinition;
import com.dradador.report.core.definition.cell.fill.ControlDefinition;
import com.dradador.report.core.definition.cell.link.LinkDefinition;
import com.dradador.report.core.definition.cell.newcell.NewCellStrategyDefinition;
import com.dradador.report.core.definition.cell.render.RenderItemDefinition;
import com.dradador.report.core.definition.cell.style.Alignment;
import com.dradador.report.core.definition.cell.style.Border;
import com.dradador.report.core.definition.cell.style.TextDirection;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.manager.parse.cell.content.BarcodeContentDefinitionParser;
import com.dradador.report.core.manager.parse.cell.content.ChartContentDefinitionParser;
import com.dradador.report.core.manager.parse.cell.content.CrosstabContentDefinitionParser;
import com.dradador.report.core.manager.parse.cell.content.DatasetContentDefinitionParser;
import com.dradador.report.core.manager.parse.cell.content.ExpressionContentDefinitionParser;
import com.dradador.report.core.manager.parse.cell.content.ImageContentDefinitionParser;
import com.dradador.report.core.manager.parse.cell.content.QRCodeContentDefinitionParser;
import com.dradador.report.core.parse.cell.content.TextContentParser;
import com.dradador.report.core.parse.cell.link.LinkElementParser;
import com.dradador.report.core.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 单元格定义解析器。
 * 负责将XML格式的单元格定义解析为CellDefinition对象。
 */
public class CellDefinitionParser implements Parser<CellDefinition> {
    /**
     * XML中单元格的节点名称。
     */
    public static final String NAME = "cell";
    /**
     * 单例实例。
     */
    public static final CellDefinitionParser ins = new CellDefinitionParser();
    /**
     * 子节点解析器映射。
     */
    private final Map<String, Parser<?>> parsers = new HashMap<>();

    /**
     * Maps each child tag to its parser; any tag not listed here, apart from format, which
     * applyChild handles first, makes parsing fail. The four border tags share one BorderParser,
     * so the side a border belongs to is decided later from the tag name, not from the parsed
     * object.
     */
    private CellDefinitionParser() {
        parsers.put("text-content", TextContentParser.INSTANCE);
        parsers.put("dataset-content", DatasetContentDefinitionParser.ins);
        parsers.put("expression-content", ExpressionContentDefinitionParser.ins);
        parsers.put("image-content", ImageContentDefinitionParser.ins);
        parsers.put("barcode-content", BarcodeContentDefinitionParser.ins);
        parsers.put("qrcode-content", QRCodeContentDefinitionParser.ins);
        parsers.put("chart-content", ChartContentDefinitionParser.ins);
        parsers.put("crosstab-content", CrosstabContentDefinitionParser.ins);
        parsers.put("control", ControlParser.ins);
        parsers.put("new-cell-strategy", NewCellStrategyParser.ins);
        parsers.put("facade", FacadeParser.ins);
        parsers.put("fill-blank-rows", FillBlankRowsParser.ins);
        parsers.put("left-border", BorderParser.ins);
        parsers.put("right-border", BorderParser.ins);
        parsers.put("top-border", BorderParser.ins);
        parsers.put("bottom-border", BorderParser.ins);
        parsers.put("render-item", RenderItemParser.instance);
        parsers.put("link", LinkElementParser.INSTANCE);
    }

    /**
     * {@inheritDoc}
     *
     * @param element XML元素，包含单元格的定义信息。
     * @return 解析后的CellDefinition对象。
     */
    @Override
    public CellDefinition parse(Element element) {
        // An absent attribute mostly leaves the new CellDefinition's own value in place; bgcolor
        // and forecolor are always written, even as null, and font-size falls back to 10.
        CellDefinition cellDefinition = new CellDefinition();
        String visibleAttr = element.attributeValue("visible");
        if (StringUtils.isNotBlank(visibleAttr)) {
            // Boolean.valueOf gives true only for "true" ignoring case, so any other non-blank
            // text such as "yes" sets the flag to false rather than keeping the default.
            cellDefinition.setVisible(Boolean.valueOf(visibleAttr));
        }
        String autoFontSizeAttr = element.attributeValue("shrink-font-to-fill");
        if (StringUtils.isNotBlank(autoFontSizeAttr)) {
            cellDefinition.setShrinkFontToFill(Boolean.valueOf(autoFontSizeAttr));
        }

        String forcePagingAttr = element.attributeValue("force-paging");
        if (StringUtils.isNotBlank(forcePagingAttr)) {
            cellDefinition.setForcePaging(Boolean.valueOf(forcePagingAttr));
        }

        String enabledCollapse = element.attributeValue("enabled-collapse");
        if (StringUtils.isNotBlank(enabledCollapse)) {
            cellDefinition.setEnabledCollapse(Boolean.valueOf(enabledCollapse));
        }

        String forcePagingBeforeAttr = element.attributeValue("force-paging-before");
        if (StringUtils.isNotBlank(forcePagingBeforeAttr)) {
            cellDefinition.setForcePagingBefore(Boolean.valueOf(forcePagingBeforeAttr));
        }

        String pagingRepeatAttr = element.attributeValue("paging-repeat-content");
        if (StringUtils.isNotBlank(pagingRepeatAttr)) {
            cellDefinition.setPagingRepeatContent(Boolean.valueOf(pagingRepeatAttr));
        }

        // Each side is applied on its own, so a cell may set only some paddings; a blank value is
        // skipped, while text that is not an integer throws NumberFormatException.
        String leftPadding = element.attributeValue("left-padding");
        String rightPadding = element.attributeValue("right-padding");
        String topPadding = element.attributeValue("top-padding");
        String bottomPadding = element.attributeValue("bottom-padding");
        if (StringUtils.isNotBlank(leftPadding)) {
            cellDefinition.setLeftPadding(Integer.valueOf(leftPadding));
        }
        if (StringUtils.isNotBlank(rightPadding)) {
            cellDefinition.setRightPadding(Integer.valueOf(rightPadding));
        }
        if (StringUtils.isNotBlank(topPadding)) {
            cellDefinition.setTopPadding(Integer.valueOf(topPadding));
        }
        if (StringUtils.isNotBlank(bottomPadding)) {
            cellDefinition.setBottomPadding(Integer.valueOf(bottomPadding));
        }

        // row and col are required: Integer.valueOf on a missing attribute gets null and throws
        // NumberFormatException, so no cell is built without a position.
        cellDefinition.setRowNumber(Integer.valueOf(element.attributeValue("row")));
        cellDefinition.setColumnNumber(Integer.valueOf(element.attributeValue("col")));
        cellDefinition.setName(element.attributeValue("name"));

        // From here on attributes are checked only for null, not blank, so a present but empty
        // rowspan, colspan or later numeric or enum value throws instead of being skipped as the
        // paddings are.
        String rowspan = element.attributeValue("rowspan");
        if (rowspan != null) {
            cellDefinition.setRowspan(Integer.valueOf(rowspan));
        }

        String colspan = element.attributeValue("colspan");
        if (colspan != null) {
            cellDefinition.setColspan(Integer.valueOf(colspan));
        }

        // left and top are stored as the raw attribute text, null when absent; they are not
        // resolved to cells here.
        cellDefinition.setLeftCell(element.attributeValue("left"));
        cellDefinition.setTopCell(element.attributeValue("top"));

        // The value must match an ExpandType constant name exactly, case included; an unknown name
        // makes valueOf throw IllegalArgumentException.
        String expand = element.attributeValue("expand");
        if (expand != null) {
            cellDefinition.setExpandType(ExpandType.valueOf(expand));
        }

        String rowAutoStretch = element.attributeValue("row-auto-stretch");
        if (rowAutoStretch != null) {
            cellDefinition.setRowAutoStretch(Boolean.valueOf(rowAutoStretch));
        }

        String columnAutoStretch = element.attributeValue("column-auto-stretch");
        if (columnAutoStretch != null) {
            cellDefinition.setColumnAutoStretch(Boolean.valueOf(columnAutoStretch));
        }

        String textDirection = element.attributeValue("text-direction");
        if (textDirection != null) {
            // text-direction, align and valign must each name a constant exactly; align and valign
            // both use Alignment.
            cellDefinition.getStyle().setTextDirection(TextDirection.valueOf(textDirection));
        }

        String letterSpacing = element.attributeValue("letter-spacing");
        if (letterSpacing != null) {
            cellDefinition.getStyle().setLetterSpacing(Integer.valueOf(letterSpacing));
        }

        String align = element.attributeValue("align");
        if (align != null) {
            cellDefinition.getStyle().setAlign(Alignment.valueOf(align));
        }

        String valign = element.attributeValue("valign");
        if (valign != null) {
            cellDefinition.getStyle().setValign(Alignment.valueOf(valign));
        }

        // bgcolor and forecolor are copied without a null check, so a missing attribute stores
        // null in the style.
        String bgColor = element.attributeValue("bgcolor");
        cellDefinition.getStyle().setBgcolor(bgColor);

        String forecolor = element.attributeValue("forecolor");
        cellDefinition.getStyle().setForecolor(forecolor);

        String bold = element.attributeValue("bold");
        if (bold != null) {
            cellDefinition.getStyle().setBold(Boolean.valueOf(bold));
        }

        // Without font-size the size is set to 10 rather than left to the style; for example "12"
        // gives 12, while "12pt" throws NumberFormatException.
        String fontSize = element.attributeValue("font-size");
        if (fontSize != null) {
            cellDefinition.getStyle().setFontSize(Integer.valueOf(fontSize));
        } else {
            cellDefinition.getStyle().setFontSize(10);
        }

        String fontFamily = element.attributeValue("font-family");
        if (fontFamily != null) {
            cellDefinition.getStyle().setFontFamily(fontFamily);
        }

        String italic = element.attributeValue("italic");
        if (italic != null) {
            cellDefinition.getStyle().setItalic(Boolean.valueOf(italic));
        }

        String underline = element.attributeValue("underline");
        if (underline != null) {
            cellDefinition.getStyle().setUnderline(Boolean.valueOf(underline));
        }

        // Children are applied in document order, so when two children reach the same setter, such
        // as two content elements, the later one is applied last.
        List<?> elements = element.elements();
        for (Object e : elements) {
            // The instanceof check guards the cast because elements() is declared to return an
            // untyped list.
            if (!(e instanceof Element)) continue;
            Element ele = (Element) e;
            applyChild(ele, cellDefinition);
        }

        return cellDefinition;
    }

    private void applyChild(Element element, CellDefinition cellDefinition) {
        String name = element.getName();
        // format has no entry in the parser map, so it must be handled before the lookup; its type
        // attribute is optional and its text, possibly empty, becomes the format pattern.
        if (name.contentEquals("format")) {
            String type = element.attributeValue("type");
            if (type != null) {
                cellDefinition.setFormatType(FormatType.valueOf(type));
            }

            String text = element.getText();
            cellDefinition.setFormatPattern(text);

            return;
        }

        // An unmapped tag stops the whole cell parse with FileParseException carrying the
        // element's XML.
        Parser<?> parser = this.parsers.get(name);
        if (parser == null) {
            throw new FileParseException("Unknow element :" + element.asXML());
        }
        Object obj = parser.parse(element);

        // The ContentDefinition check comes first, so all eight content tags share one branch.
        // Borders are told apart by tag name because BorderParser returns a Border for every side;
        // for example, a top-border child reaches only setTopBorder. An object that matches none
        // of the branches is dropped without error.
        if (obj instanceof ContentDefinition) {
            cellDefinition.setContent((ContentDefinition) obj);
        } else if (name.contentEquals("left-border")) {
            cellDefinition.getStyle().setLeftBorder((Border) obj);
        } else if (name.contentEquals("right-border")) {
            cellDefinition.getStyle().setRightBorder((Border) obj);
        } else if (name.contentEquals("top-border")) {
            cellDefinition.getStyle().setTopBorder((Border) obj);
        } else if (name.contentEquals("bottom-border")) {
            cellDefinition.getStyle().setBottomBorder((Border) obj);
        } else if (obj instanceof RenderItemDefinition) {
            // Render items and links are passed to add methods once per element, while the other
            // kinds go through set methods.
            RenderItemDefinition def = (RenderItemDefinition) obj;
            cellDefinition.addRenderItem(def);
        } else if (obj instanceof ControlDefinition) {
            cellDefinition.setControl((ControlDefinition) obj);
        } else if (obj instanceof LinkDefinition) {
            cellDefinition.addLinks((LinkDefinition) obj);
        } else if (obj instanceof FillBlankRows) {
            cellDefinition.setFillBlankRows((FillBlankRows) obj);
        } else if (obj instanceof NewCellStrategyDefinition) {
            cellDefinition.setNewCellStrategy((NewCellStrategyDefinition) obj);
        } else if (obj instanceof FacadeDefinition) {
            cellDefinition.setFacade((FacadeDefinition) obj);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return 当前解析器支持的XML节点名称。
     */
    @Override
    public String supportElement() {
        return NAME;
    }
}
