package com.dradador.report.core.expression.model.data;

/**
 * 单个对象结果
 */
public class ObjectData<T> extends ExpressionData<T> {
    private final T data;

    public ObjectData(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }
}
