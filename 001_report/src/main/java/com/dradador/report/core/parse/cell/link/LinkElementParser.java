/*
 * Sends a link element to the parser for its type attribute (web, report, parameter or js). Each
 * of these reads its own attributes and then the shared ones. The parser answers to elements named
 * "link".
 */
package com.dradador.report.core.parse.cell.link;

import com.dradador.report.core.definition.cell.link.LinkDefinition;
import com.dradador.report.core.definition.cell.link.LinkType;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

/**
 * 链接定义解析器(解析单元格XML链接<link>定义)
 *
 * 文件地址：LinkElementParser.java
 */
public class LinkElementParser implements com.dradador.report.core.manager.parse.Parser<LinkDefinition> {
    public static final LinkElementParser INSTANCE = new LinkElementParser();

    private LinkElementParser() {
    }

    /**
     * 从XML Element标签获取链接属性 ，解析出链接定义对象
     *
     * @param linkEl XML Element标签
     * @return LinkDefinition对象
     */
    public LinkDefinition parseLink(Element linkEl) {
        // LinkType.valueOf throws when the type attribute is missing or names no constant, so a
        // bad type fails here instead of giving null.
        LinkType type = LinkType.valueOf(linkEl.attributeValue("type"));
        if (type.equals(LinkType.web)) {
            return WebLinkParser.INSTANCE.parseWebLink(linkEl);
        } else if (type.equals(LinkType.report)) {
            return ReportLinkParser.INSTANCE.parseReportLink(linkEl);
        } else if (type.equals(LinkType.parameter)) {
            return ParameterLinkParser.INSTANCE.parseParameterLink(linkEl);
        } else if (type.equals(LinkType.js)) {
            return JavascriptLinkParser.INSTANCE.parseJavascriptLink(linkEl);
        } else {
            // Reached only if LinkType has a constant other than the four handled above; the
            // caller then gets null instead of a definition.
            return null;
        }
    }

    @Override
    public String supportElement() {
        return "link";
    }

    @Override
    public LinkDefinition parse(Element element) {
        return parseLink(element);
    }
}
