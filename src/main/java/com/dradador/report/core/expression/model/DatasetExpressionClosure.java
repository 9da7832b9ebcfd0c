package com.dradador.report.core.expression.model;

import com.dradador.report.core.definition.cell.content.Order;
import com.dradador.report.core.util.Tools;

import java.util.Comparator;
import java.util.Date;

/**
 * 按数据集表达式的属性和排序方式（asc、desc）比较两条记录
 */
public class DatasetExpressionClosure implements Comparator<Object> {
    private final DatasetExpression expression;

    public DatasetExpressionClosure(DatasetExpression expression) {
        this.expression = expression;
    }

    @Override
    public int compare(Object record1, Object record2) {
        Object value1 = Tools.getProperty(record1, expression.propertyName);
        Object value2 = Tools.getProperty(record2, expression.propertyName);
        int result = compareValues(value1, value2);
        return Order.desc.equals(expression.order) ? -result : result;
    }

    private int compareValues(Object value1, Object value2) {
        if (value1 == null || value2 == null) {
            return value1 == null ? (value2 == null ? 0 : -1) : 1;
        }
        if (Tools.isNumber(value1) && Tools.isNumber(value2)) {
            return Tools.toBigDecimal(value1).compareTo(Tools.toBigDecimal(value2));
        }
        if (value1 instanceof Date && value2 instanceof Date) {
            return ((Date) value1).compareTo((Date) value2);
        }
        return value1.toString().compareTo(value2.toString());
    }
}
