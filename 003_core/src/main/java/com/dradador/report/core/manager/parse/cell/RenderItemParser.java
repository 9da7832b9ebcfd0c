/*
 * Turns a render-item XML element into a RenderItemDefinition that holds a name, render contents
 * and render conditions. parse walks the element's children once. Each content child is dispatched
 * on its name attribute to one private builder, and condition and conditions children become
 * single or nested multi conditions. Most builders copy attributes into a definition and, when a
 * scope attribute is present, convert it with Scope.valueOf. The border, facade and link builders
 * hand their children to BorderParser, FacadeParser and LinkElementParser. The parser keeps no
 * state between calls, so its one shared instance can be reused for every element.
 */
package com.dradador.report.core.manager.parse.cell;

import com.dradador.report.core.definition.cell.facade.FacadeDefinition;
import com.dradador.report.core.definition.cell.link.LinkDefinition;
import com.dradador.report.core.definition.cell.render.RenderItemDefinition;
import com.dradador.report.core.definition.cell.render.condition.MultiRenderConditionDefinition;
import com.dradador.report.core.definition.cell.render.condition.RenderConditionDefinition;
import com.dradador.report.core.definition.cell.render.condition.SingleRenderConditionDefinition;
import com.dradador.report.core.definition.cell.render.content.BackgroundRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.BorderRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.ColorRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.FacadeRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.FontRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.HeightRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.IndentRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.LinkRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.NewValueRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.PagingRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.PagingType;
import com.dradador.report.core.definition.cell.render.content.RenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.definition.cell.render.content.WidthRenderContentDefinition;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.parse.cell.link.LinkElementParser;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class RenderItemParser implements Parser<RenderItemDefinition> {
    /**
     * Single shared instance; the private constructor below stops other code from creating more,
     * so callers in this package reach the parser through this field.
     */
    protected static final RenderItemParser instance = new RenderItemParser();

    private RenderItemParser() {
    }

    @Override
    public RenderItemDefinition parse(Element element) {
        RenderItemDefinition renderItem = new RenderItemDefinition();
        // The name is copied as given and stays null when the attribute is absent.
        String name = element.attributeValue("name");
        renderItem.setName(name);

        // Children are handled in document order, so contents and conditions are added to the
        // render item in the order they appear in the XML; anything that is not an Element is
        // skipped.
        for (Object ele : element.elements()) {
            if (ele == null || !(ele instanceof Element)) {
                continue;
            }

            Element e = (Element) ele;
            if (e.getName().contentEquals("content")) {
                // Every content child needs a name attribute, because contentEquals is called on
                // it directly. A name that matches none of the branches below is ignored without
                // error. The branches are separate ifs, but their names all differ, so at most one
                // runs per child.
                String contentName = e.attributeValue("name");
                if (contentName.contentEquals("font")) {
                    renderItem.addContent(parseFont(e));
                }

                if (contentName.contentEquals("color")) {
                    renderItem.addContent(parseColor(e));
                }

                if (contentName.contentEquals("paging")) {
                    renderItem.addContent(parsePaging(e));
                }

                if (contentName.contentEquals("background")) {
                    renderItem.addContent(parseBackground(e));
                }

                if (contentName.contentEquals("indent")) {
                    renderItem.addContent(parseIndent(e));
                }

                if (contentName.contentEquals("width")) {
                    renderItem.addContent(parseWidth(e));
                }

                if (contentName.contentEquals("height")) {
                    renderItem.addContent(parseHeight(e));
                }

                if (contentName.contentEquals("value")) {
                    renderItem.addContent(parseNewValue(e));
                }

                if (contentName.contentEquals("border")) {
                    renderItem.addContent(parseBorder(e));
                }

                // The facade branch wraps whatever parseFacade returns; when the content element
                // has no element child, the wrapper is still added, holding a null facade.
                if (contentName.contentEquals("facade")) {
                    FacadeRenderContentDefinition content = new FacadeRenderContentDefinition();
                    content.setFacade(parseFacade(e));
                    renderItem.addContent(content);
                }

                // Links from all matching link children go into one LinkRenderContentDefinition,
                // whose list may be empty.
                if (contentName.contentEquals("link")) {
                    LinkRenderContentDefinition content = new LinkRenderContentDefinition();
                    content.setLinks(parseLinks(e));
                    renderItem.addContent(content);
                }
            } else if (e.getName().contentEquals("condition")) {
                renderItem.addCondition(parseSingleCondition(e));
            } else if (e.getName().contentEquals("conditions")) {
                renderItem.addCondition(parseMultiCondition(e));
            }
        }
        return renderItem;
    }

    /**
     * Collects a LinkDefinition for each child whose name equals the one LinkElementParser reports
     * it supports, keeping document order and ignoring other children.
     */
    private List<LinkDefinition> parseLinks(Element element) {
        List<LinkDefinition> links = new ArrayList<>();
        for (Object ele : element.elements()) {
            if (ele == null || !(ele instanceof Element)) {
                continue;
            }
            Element e = (Element) ele;
            if (LinkElementParser.INSTANCE.supportElement().contentEquals(e.getName())) {
                links.add(LinkElementParser.INSTANCE.parse(e));
            }
        }
        return links;
    }

    /**
     * Builds a condition tree by recursion. For example, conditions holding one condition and one
     * nested conditions yields a multi condition containing a single condition and another multi
     * condition.
     */
    private RenderConditionDefinition parseMultiCondition(Element element) {
        MultiRenderConditionDefinition definition = new MultiRenderConditionDefinition();
        for (Object ele : element.elements()) {
            if (ele == null || !(ele instanceof Element)) {
                continue;
            }

            Element e = (Element) ele;
            if (e.getName().contentEquals("condition")) {
                definition.addCondition(parseSingleCondition(e));
            } else if (e.getName().contentEquals("conditions")) {
                definition.addCondition(parseMultiCondition(e));
            }
        }
        return definition;
    }

    /**
     * The two expressions and the operator are stored as raw strings without checks, and each
     * stays null when its attribute is missing.
     */
    private RenderConditionDefinition parseSingleCondition(Element element) {
        SingleRenderConditionDefinition condition = new SingleRenderConditionDefinition();
        condition.setLeftExpression(element.attributeValue("left-expression"));
        condition.setRightExpression(element.attributeValue("right-expression"));
        condition.setOp(element.attributeValue("op"));
        String join = element.attributeValue("join");
        // join is optional, but when present it must equal a Join constant name exactly, or
        // Join.valueOf throws IllegalArgumentException.
        if (join != null) {
            condition.setJoin(Join.valueOf(join));
        }
        return condition;
    }

    /**
     * The indent attribute is required. Integer.valueOf throws NumberFormatException when it is
     * missing or not a whole number, so "2" gives 2 but "2.5" fails.
     */
    private RenderContentDefinition parseIndent(Element element) {
        IndentRenderContentDefinition definition = new IndentRenderContentDefinition();
        definition.setIndent(Integer.valueOf(element.attributeValue("indent")));
        // scope is optional and left unset when absent; when present it must match a Scope
        // constant name exactly, case included.
        String scope = element.attributeValue("scope");
        if (scope != null) {
            definition.setScope(Scope.valueOf(scope));
        }
        return definition;
    }

    /**
     * The background colour string is stored unvalidated, and scope follows the same optional rule
     * as in parseIndent.
     */
    private RenderContentDefinition parseBackground(Element element) {
        BackgroundRenderContentDefinition definition = new BackgroundRenderContentDefinition();
        definition.setBgcolor(element.attributeValue("bgcolor"));
        String scope = element.attributeValue("scope");
        if (scope != null) {
            definition.setScope(Scope.valueOf(scope));
        }
        return definition;
    }

    /**
     * Same shape as parseBackground, storing the color attribute as given.
     */
    private RenderContentDefinition parseColor(Element element) {
        ColorRenderContentDefinition definition = new ColorRenderContentDefinition();
        definition.setColor(element.attributeValue("color"));
        String scope = element.attributeValue("scope");
        if (scope != null) {
            definition.setScope(Scope.valueOf(scope));
        }
        return definition;
    }

    /**
     * Paging reads no scope; its type attribute is required and must name a PagingType constant,
     * otherwise valueOf throws.
     */
    private RenderContentDefinition parsePaging(Element element) {
        PagingRenderContentDefinition definition = new PagingRenderContentDefinition();
        definition.setType(PagingType.valueOf(element.attributeValue("type")));
        return definition;
    }

    /**
     * Width is a required whole-number attribute, parsed and scoped the same way as indent.
     */
    private RenderContentDefinition parseWidth(Element element) {
        WidthRenderContentDefinition definition = new WidthRenderContentDefinition();
        definition.setWidth(Integer.valueOf(element.attributeValue("width")));
        String scope = element.attributeValue("scope");
        if (scope != null) {
            definition.setScope(Scope.valueOf(scope));
        }
        return definition;
    }

    private RenderContentDefinition parseHeight(Element element) {
        HeightRenderContentDefinition definition = new HeightRenderContentDefinition();
        // Height is parsed as a Short, so values outside -32768 to 32767, such as "40000", throw
        // NumberFormatException, while width and indent accept the full int range.
        definition.setHeight(Short.valueOf(element.attributeValue("height")));
        String scope = element.attributeValue("scope");
        if (scope != null) {
            definition.setScope(Scope.valueOf(scope));
        }
        return definition;
    }

    private RenderContentDefinition parseNewValue(Element element) {
        NewValueRenderContentDefinition definition = new NewValueRenderContentDefinition();
        // The new value is kept as a raw string and is null when the attribute is absent.
        definition.setNewValue(element.attributeValue("new-value"));
        String scope = element.attributeValue("scope");
        if (scope != null) {
            definition.setScope(Scope.valueOf(scope));
        }
        return definition;
    }

    private RenderContentDefinition parseFont(Element element) {
        FontRenderContentDefinition definition = new FontRenderContentDefinition();
        definition.setFontFamily(element.attributeValue("font-family"));
        // font-size is required and must be a whole number.
        definition.setFontSize(Integer.valueOf(element.attributeValue("font-size")));
        // Each style flag uses Boolean.valueOf, which yields true only for "true" in any letter
        // case; a missing attribute or text such as "yes" gives false.
        definition.setBold(Boolean.valueOf(element.attributeValue("bold")));
        definition.setItalic(Boolean.valueOf(element.attributeValue("italic")));
        definition.setUnderline(Boolean.valueOf(element.attributeValue("underline")));
        definition.setStrikethrough(Boolean.valueOf(element.attributeValue("strikethrough")));
        String scope = element.attributeValue("scope");
        if (scope != null) {
            definition.setScope(Scope.valueOf(scope));
        }
        return definition;
    }

    /**
     * Returns the facade parsed from the first element child only. Later children are ignored, and
     * null is returned when there is no element child.
     */
    private FacadeDefinition parseFacade(Element element) {
        FacadeDefinition definition;
        for (Object ele : element.elements()) {
            if (ele == null || !(ele instanceof Element)) {
                continue;
            }

            Element e = (Element) ele;
            definition = FacadeParser.ins.parse(e);
            return definition;
        }
        return null;
    }

    /**
     * Each of the four side names sets one side through the shared BorderParser. Sides with no
     * matching child stay unset, and a side given twice keeps the later child. Scope is read after
     * the children, with the same optional rule as parseIndent.
     */
    private RenderContentDefinition parseBorder(Element element) {
        BorderRenderContentDefinition definition = new BorderRenderContentDefinition();
        BorderParser parser = BorderParser.ins;
        for (Object ele : element.elements()) {
            if (ele == null || !(ele instanceof Element)) {
                continue;
            }

            Element e = (Element) ele;
            if (e.getName().contentEquals("left-border")) {
                definition.setLeftBorder(parser.parse(e));
            }

            if (e.getName().contentEquals("right-border")) {
                definition.setRightBorder(parser.parse(e));
            }

            if (e.getName().contentEquals("top-border")) {
                definition.setTopBorder(parser.parse(e));
            }

            if (e.getName().contentEquals("bottom-border")) {
                definition.setBottomBorder(parser.parse(e));
            }
        }
        String scope = element.attributeValue("scope");
        if (scope != null) {
            definition.setScope(Scope.valueOf(scope));
        }
        return definition;
    }

    /**
     * Names the render-item element this parser is meant for.
     */
    @Override
    public String supportElement() {
        return "render-item";
    }
}
