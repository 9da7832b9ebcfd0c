package com.dradador.report.core.expression.model.data;

/**
 * 空结果
 */
public class NullData extends ExpressionData<Object> {
    @Override
    public Object getData() {
        return null;
    }
}
