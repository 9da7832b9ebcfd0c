/*
 * Provides the base type for expression functions: each subclass supplies its evaluation logic and
 * its descriptive metadata (name, label, category, description, parameter count). Subclasses can
 * use the two protected helpers to turn raw parameters into plain values. toValue gives back one
 * value, collapsing single-element lists. forEachValue streams each contained value to a
 * DataHandle callback. No state is kept between calls.
 */
package com.dradador.report.core.expression.function;

import com.dradador.report.core.expression.function.common.handle.DataHandle;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ListData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.expression.model.data.cell.ListCellData;
import com.dradador.report.core.expression.model.data.cell.NullCellData;
import com.dradador.report.core.expression.model.data.cell.SingleCellData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 函数基类
 */
public abstract class Function {
    /**
     * 执行函数
     *
     * @param parameters 函数参数
     * @param context    上下文
     * @return 值
     */
    public abstract ExpressionData<?> execute(List<Object> parameters, ExecutionContext context);

    /**
     * 函数名称
     *
     * @return 函数名字
     */
    public abstract String name();

    /**
     * 函数中文名称
     *
     * @return 函数名字
     */
    public abstract String label();

    /**
     * 函数分类
     *
     * @return 函数分类
     */
    public abstract String category();

    /**
     * 函数描述
     *
     * @return 函数描述
     */
    public abstract String desc();

    /**
     * 参数个数
     *
     * @return 参数个数
     */
    public abstract String parametersCount();

    /**
     * Returns null for null input and passes plain objects through; ExpressionData wrappers are
     * unwrapped by their concrete type.
     */
    protected Object toValue(Object parameter) {
        if (parameter == null) {
            return null;
        }

        if (!(parameter instanceof ExpressionData)) {
            return parameter;
        }

        ExpressionData<?> ed = (ExpressionData<?>) parameter;
        // 单个值的列表按单个值返回
        if (ed instanceof SingleCellData) {
            // 引用单元格是单个值
            return ((SingleCellData) ed).getData().getValue();
        } else if (ed instanceof NullCellData) {
            return null;
        } else if (ed instanceof ListCellData) {
            // 引用单元格是列表
            ListCellData data = (ListCellData) ed;
            // Cell values are copied into a new list so the caller gets raw values rather than
            // RealCell objects.
            List<Object> values = new ArrayList<>();
            for (RealCell cell : data.getData()) {
                values.add(cell.getValue());
            }
            // Collapses a one-cell reference to its value, e.g. a single cell holding 5 yields 5,
            // while cells 5 and 6 yield [5, 6].
            if (values.size() == 1) {
                return values.get(0);
            }
            return values;
        } else if (ed instanceof NullData) {
            return null;
        } else if (ed instanceof ListData) {
            List<?> list = ((ListData) ed).getData();
            // An empty list is not collapsed and comes back as an empty list.
            if (list.size() == 1) {
                return list.get(0);
            }
            return list;
        } else if (ed instanceof ObjectData) {
            return ((ObjectData) ed).getData();
        } else {
            // Unrecognised ExpressionData types are returned still wrapped.
            return ed;
        }
    }

    /**
     * Unlike toValue, this never collapses lists; every element triggers its own callback.
     */
    protected void forEachValue(Object parameter, DataHandle handle) {
        if (parameter instanceof ListCellData) {
            ListCellData data = (ListCellData) parameter;
            for (RealCell cell : data.getData()) {
                handle.handleData(cell.getValue());
            }
        } else if (parameter instanceof SingleCellData) {
            handle.handleData(((SingleCellData) parameter).getData().getValue());
        } else if (parameter instanceof NullCellData) {
            // Null wrappers still call the handler once with null, whereas an empty list triggers
            // no calls.
            handle.handleData(null);
        } else if (parameter instanceof List) {
            List<?> list = (List<?>) parameter;
            for (Object o : list) {
                handle.handleData(o);
            }
        } else if (parameter instanceof ListData) {
            for (Object o : ((ListData) parameter).getData()) {
                handle.handleData(o);
            }
        } else if (parameter instanceof NullData) {
            handle.handleData(null);
        } else if (parameter instanceof ObjectData) {
            handle.handleData(((ObjectData) parameter).getData());
        } else {
            // A null parameter reaches this branch, so the handler also receives one null.
            handle.handleData(parameter);
        }
    }

    /**
     * 取参数的值，同 toValue
     */
    protected Object unwrapValue(Object parameter) {
        // Delegates entirely to toValue, so the two give the same result.
        return toValue(parameter);
    }
}
