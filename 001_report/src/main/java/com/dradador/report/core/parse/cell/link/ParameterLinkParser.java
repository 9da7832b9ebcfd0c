/*
 * Builds a parameter link definition from only the attributes common to all links: the name, the
 * window target and size if the definition opens a window, and the parameter children. This link
 * type reads no attributes of its own.
 */
package com.dradador.report.core.parse.cell.link;

import com.dradador.report.core.definition.cell.link.LinkDefinition;
import com.dradador.report.core.definition.cell.link.parameter.ParameterLinkDefinition;

import org.dom4j.Element;

/**
 * 参数链接属性解析器
 *
 * 文件地址：ParameterLinkParser.java
 */
public class ParameterLinkParser extends LinkParser {
    protected static final ParameterLinkParser INSTANCE = new ParameterLinkParser();

    private ParameterLinkParser() {
    }

    /**
     * 从XML Element获取参数链接属性解析
     *
     * @param el XML Element
     * @return 参数链接属性解析对象
     */
    public ParameterLinkDefinition parseParameterLink(Element el) {
        ParameterLinkDefinition link = new ParameterLinkDefinition();
        this.fillLinkDefinition(el, link);
        return link;
    }

    @Override
    public LinkDefinition parseLink(Element el) {
        return this.parseParameterLink(el);
    }

}
