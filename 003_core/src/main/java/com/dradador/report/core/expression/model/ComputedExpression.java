/*
 * Reads a field of the record that the context currently holds, for use in a dataset's computed
 * field. The field name is taken from the expression text once, in the constructor, and is looked
 * up on the context's record at evaluation time.
 */
package com.dradador.report.core.expression.model;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

public class ComputedExpression extends ComplexExpression {
    private String fieldName;


    public ComputedExpression(String text) {
        super(text);
        // Drops the first and last characters of the text, so the text "xabcx" gives the field
        // name "abc"; a text shorter than two characters throws StringIndexOutOfBoundsException.
        fieldName = text.substring(1, text.length() - 1);
    }

    @Override
    protected ExpressionData<?> evaluate(ExecutionContext context) {
        Object record = context.getRecord();
        // No record in the context means the expression is used outside a dataset computed field,
        // and BaskException rejects it.
        if (record == null) {
            throw new BaskException("表达式【" + getText() + "】只能用在数据集计算字段当中");
        }

        Object value = Tools.getProperty(record, fieldName);
        return new ObjectData(value);
    }

    @Override
    public FillExpression newFillExpression() {
        return null;
    }
}
