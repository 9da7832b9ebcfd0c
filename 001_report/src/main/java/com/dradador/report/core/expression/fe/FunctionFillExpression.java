/*
 * Fill-expression node for a function call, holding the function name and its argument nodes
 * beside the source text.
 */
package com.dradador.report.core.expression.fe;

import java.util.ArrayList;
import java.util.List;

public class FunctionFillExpression extends FillExpression {

    private String name;

    /**
     * The empty-list initializer is always overwritten by the constructor, so passing a null list
     * leaves this field null.
     */
    private List<FillExpression> parameters = new ArrayList<>();

    public FunctionFillExpression(String text, String name, List<FillExpression> parameters) {
        super(text);
        this.name = name;
        this.parameters = parameters;
    }

    @Override
    public ExpressionType getType() {
        return ExpressionType.function;
    }

    public String getName() {
        return name;
    }

    public List<FillExpression> getParameters() {
        return parameters;
    }
}
