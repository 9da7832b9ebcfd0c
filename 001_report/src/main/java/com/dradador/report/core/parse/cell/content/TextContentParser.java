/*
 * Turns a text-content XML element into a text content definition that holds the element's text.
 * It reports "text-content" as the element name it handles, and the shared instance is the only
 * way to get one.
 */
package com.dradador.report.core.parse.cell.content;

import com.dradador.report.core.definition.cell.content.TextContentDefinition;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

/**
 * 文本内容解析器(解析定义<text-content>格式文件)
 *
 * 文件地址：TextContentParser.java
 */
public class TextContentParser implements com.dradador.report.core.manager.parse.Parser<TextContentDefinition> {
    public static final String TYPE_NAME = "text-content";
    public static final TextContentParser INSTANCE = new TextContentParser();

    private TextContentParser() {
    }

    /**
     * 解析并构建文本内容定义对象
     *
     * @return TextContentDefinition 文本内容定义对象
     */
    public TextContentDefinition buildTextContent(Element element) {
        // Only the element's text is used; no attributes are read.
        return new TextContentDefinition(element.getText());
    }

    @Override
    public String supportElement() {
        return TYPE_NAME;
    }

    @Override
    public TextContentDefinition parse(Element element) {
        return buildTextContent(element);
    }
}
