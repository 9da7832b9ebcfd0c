/*
 * Base for the four link parsers. Each subclass creates its own definition, reads its
 * type-specific attributes and then calls fillLinkDefinition for the attributes all links share.
 * That step sets the name, the window target and optional size for definitions that open a window,
 * and the parameter list built from "parameter" children.
 */
package com.dradador.report.core.parse.cell.link;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.link.LinkDefinition;
import com.dradador.report.core.definition.cell.link.LinkParameterDefinition;
import com.dradador.report.core.definition.cell.link.OpenLinkDefinition;
import com.dradador.report.core.definition.cell.link.OpenWindowTarget;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 链接定义解析器(解析单元格链接<link>定义)
 *
 * 文件地址：LinkParser.java
 */
public abstract class LinkParser {
    public LinkParser() {
    }

    /**
     * 从XML Element获取链接属性解析
     *
     * @param linkEl XML Element
     * @return 链接属性解析对象
     */
    public abstract LinkDefinition parseLink(Element linkEl);

    /**
     * 填充链接定义对象属性
     *
     * @param el             XML DOM <link>元素对象
     * @param linkDefinition 链接定义对象
     */
    protected void fillLinkDefinition(Element el, LinkDefinition linkDefinition) {
        linkDefinition.setName(el.attributeValue("name"));

        // Only definitions that open a window carry a target and a size; others get just the name
        // and the parameters.
        if (linkDefinition instanceof OpenLinkDefinition) {
            OpenLinkDefinition openLinkDefinition = (OpenLinkDefinition) linkDefinition;

            // The target is required: a missing or unknown value makes OpenWindowTarget.valueOf
            // throw.
            openLinkDefinition.setTarget(OpenWindowTarget.valueOf(el.attributeValue("target")));
            String strTargetWindowWidth = el.attributeValue("target-window-width");
            // Width and height are optional and stay unset when absent or empty; a non-numeric
            // value makes Integer.valueOf throw NumberFormatException.
            if (StringUtils.isNotEmpty(strTargetWindowWidth)) {
                openLinkDefinition.setTargetWindowWidth(Integer.valueOf(strTargetWindowWidth));
            }

            String strTargetWindowHeight = el.attributeValue("target-window-height");
            if (StringUtils.isNotEmpty(strTargetWindowHeight)) {
                openLinkDefinition.setTargetWindowHeight(Integer.valueOf(strTargetWindowHeight));
            }
        }

        linkDefinition.setParameters(this.parseParameters(el));
    }

    /**
     * 解析链接参数
     *
     * @param linkEl XML元素
     * @return 链接参数集合
     */
    private List<LinkParameterDefinition> parseParameters(Element linkEl) {
        List<?> nodes = linkEl.elements();

        // Each direct child named "parameter" adds one name/value pair, in document order. Other
        // children such as "code" are skipped, and with none the list is empty, never null.
        List<LinkParameterDefinition> parameters = new ArrayList<>();
        for (Object node : nodes) {
            if (node == null || !(node instanceof Element)) {
                continue;
            }
            Element el = (Element) node;
            if (!el.getName().contentEquals("parameter")) {
                continue;
            }

            LinkParameterDefinition param = new LinkParameterDefinition();
            param.setName(el.attributeValue("name"));
            param.setValue(el.attributeValue("value"));
            parameters.add(param);
        }

        return parameters;
    }
}
