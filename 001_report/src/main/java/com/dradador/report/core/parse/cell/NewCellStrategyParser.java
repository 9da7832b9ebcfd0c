/*
 * Parses a new-cell-strategy element into a NewCellStrategyDefinition. The type comes from the
 * type attribute, and for the expression type only, the expression comes from the element's text.
 * The stateless singleton INSTANCE serves it through the ElementParser methods.
 */
package com.dradador.report.core.parse.cell;

import com.dradador.report.core.definition.cell.newcell.NewCellStrategyDefinition;
import com.dradador.report.core.definition.cell.newcell.NewCellStrategyType;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

/**
 * 新单元格策略解析器。
 */

public class NewCellStrategyParser implements ElementParser {
    protected final static String NEW_CELL_STRATEGY_ELEMENT = "new-cell-strategy";

    protected final static NewCellStrategyParser INSTANCE = new NewCellStrategyParser();

    private NewCellStrategyParser() {
    }

    /**
     * 根据xml配置信息，解析得到新单元格策略对象。
     *
     * @param newCellStrategyElement xml配置信息
     * @return 解析得到的新单元格策略定义对象
     */
    public NewCellStrategyDefinition parseNewCellStrategy(Element newCellStrategyElement) {
        // type must be a NewCellStrategyType constant; valueOf throws on a missing or unknown
        // value.
        NewCellStrategyDefinition result = new NewCellStrategyDefinition(NewCellStrategyType.valueOf(newCellStrategyElement.attributeValue("type")));
        // Only the expression type reads the element body; for any other type the text is ignored.
        if (result.getType().equals(NewCellStrategyType.expression)) {
            result.setExpression(newCellStrategyElement.getText());
        }

        return result;
    }

    @Override
    public String supportElement() {
        return NEW_CELL_STRATEGY_ELEMENT;
    }

    @Override
    public Object parse(Element element) {
        return parseNewCellStrategy(element);
    }
}
