/*
 * Reads a new-cell-strategy element into a NewCellStrategyDefinition whose type comes from the
 * type attribute. The element's text is kept as an expression only for the expression strategy.
 * One shared instance serves all calls.
 */
package com.dradador.report.core.manager.parse.cell;

import com.dradador.report.core.definition.cell.newcell.NewCellStrategyDefinition;
import com.dradador.report.core.definition.cell.newcell.NewCellStrategyType;
import com.dradador.report.core.manager.parse.Parser;

import org.dom4j.Element;

/**
 * 新建单元格策略xml定义解析
 *
 **/
public class NewCellStrategyParser implements Parser<NewCellStrategyDefinition> {

    protected static final String NAME = "new-cell-strategy";

    protected static final NewCellStrategyParser ins = new NewCellStrategyParser();

    private NewCellStrategyParser() {

    }

    @Override
    public NewCellStrategyDefinition parse(Element element) {
        // The type attribute must name a NewCellStrategyType constant exactly; an absent or
        // unknown value makes valueOf throw.
        NewCellStrategyType newCellStrategyType = NewCellStrategyType.valueOf(element.attributeValue("type"));
        NewCellStrategyDefinition newCellStrategyDefinition = new NewCellStrategyDefinition(newCellStrategyType);

        // Only the expression strategy reads the element body. For other types, any text inside
        // the element is ignored and no expression is set here.
        if (newCellStrategyDefinition.getType().equals(NewCellStrategyType.expression)) {
            newCellStrategyDefinition.setExpression(element.getText());
        }

        return newCellStrategyDefinition;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
