/*
 * Builds a web link definition whose URL is the url attribute. It then adds the name, window
 * settings and parameter children through the shared base-class step. LinkElementParser calls it
 * for links of type web.
 */
package com.dradador.report.core.parse.cell.link;

import com.dradador.report.core.definition.cell.link.LinkDefinition;
import com.dradador.report.core.definition.cell.link.web.WebLinkDefinition;

import org.dom4j.Element;

/**
 * Web链接解析器
 *
 * 文件地址：WebLinkParser.java
 */
public class WebLinkParser extends LinkParser {
    protected static final WebLinkParser INSTANCE = new WebLinkParser();

    private WebLinkParser() {
    }

    /**
     * 从XML Element获取Web链接属性解析
     *
     * @param el XML Element
     * @return Web链接属性解析对象
     */
    public WebLinkDefinition parseWebLink(Element el) {
        WebLinkDefinition link = new WebLinkDefinition();
        // An absent url attribute leaves the URL null.
        link.setUrl(el.attributeValue("url"));

        this.fillLinkDefinition(el, link);
        return link;
    }

    @Override
    public LinkDefinition parseLink(Element el) {
        return this.parseWebLink(el);
    }
}
