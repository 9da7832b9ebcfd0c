/*
 * Creates an ExpressionContentDefinition from an expression-content element, passing its text to
 * the constructor and applying an optional word-wrap flag.
 */
package com.dradador.report.core.manager.parse.cell.content;

import com.dradador.report.core.definition.cell.content.ExpressionContentDefinition;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.util.StringUtils;

import org.dom4j.Element;

public class ExpressionContentDefinitionParser implements Parser<ExpressionContentDefinition> {

    public static final String NAME = "expression-content";
    public static final ExpressionContentDefinitionParser ins = new ExpressionContentDefinitionParser();

    private ExpressionContentDefinitionParser() {
    }

    @Override
    public ExpressionContentDefinition parse(Element element) {
        // getText keeps surrounding whitespace and newlines, unlike the trimmed text read by the
        // other content parsers.
        ExpressionContentDefinition content = new ExpressionContentDefinition(element.getText());
        String wordWrap = element.attributeValue("word-wrap");
        // An absent or empty word-wrap leaves the definition's default; any text other than "true"
        // in some letter case gives false.
        if (StringUtils.isNotEmpty(wordWrap)) {
            content.setWordWrap(Boolean.valueOf(wordWrap));
        }
        return content;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
