package com.dradador.report.core.expression.model.data;

import java.util.List;

/**
 * 对象列表结果（数据集、range 等）
 */
public class ListData extends ExpressionData<List<Object>> {
    private final List<Object> data;

    @SuppressWarnings("unchecked")
    public ListData(List<?> data) {
        this.data = (List<Object>) data;
    }

    @Override
    public List<Object> getData() {
        return data;
    }
}
