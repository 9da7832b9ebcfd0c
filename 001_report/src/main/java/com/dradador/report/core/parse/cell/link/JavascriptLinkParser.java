/*
 * Builds a JavaScript link definition from a link element. The script comes from the first direct
 * child named "code", and the shared base-class step fills in the name, window settings and
 * parameter children. LinkElementParser reaches it through the package-visible instance.
 */
package com.dradador.report.core.parse.cell.link;

import com.dradador.report.core.definition.cell.link.LinkDefinition;
import com.dradador.report.core.definition.cell.link.js.JavascriptLinkDefinition;

import java.util.List;

import org.dom4j.Element;

/**
 * Javascript链接解析器
 *
 * 文件地址：JavascriptLinkParser.java
 */
public class JavascriptLinkParser extends LinkParser {
    protected static final JavascriptLinkParser INSTANCE = new JavascriptLinkParser();

    private JavascriptLinkParser() {
    }

    /**
     * 从XML Element获取Javascript链接属性解析
     *
     * @param el XML Element
     * @return Javascript链接属性解析对象
     */
    public JavascriptLinkDefinition parseJavascriptLink(Element el) {
        JavascriptLinkDefinition link = new JavascriptLinkDefinition();

        List<?> els = el.elements();
        for (Object element : els) {
            if (element == null || !(element instanceof Element)) {
                continue;
            }

            Element element2 = (Element) element;
            // The name match is exact and case-sensitive. Because of the break, only the first
            // "code" child is read, and with none the code stays unset.
            if (element2.getName().contentEquals("code")) {
                link.setCode(element2.getText());
                break;
            }
        }

        this.fillLinkDefinition(el, link);
        return link;
    }

    @Override
    public LinkDefinition parseLink(Element el) {
        return this.parseJavascriptLink(el);
    }
}
