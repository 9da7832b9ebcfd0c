/*
 * Looks up a named dataset in the ExecutionContext and reads one field from each of its rows
 * through Tools.getProperty. A single row yields that field's value as ObjectData, or NullData
 * when the value is null. Two or more rows yield a ListData of all the values in row order, nulls
 * included. Both arguments are turned into strings with toString, so the dataset name and the
 * field name may come from any value.
 */
package com.dradador.report.core.expression.function.other;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ListData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回指定数据集中指定字段的值
 */
public class DatasetFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext ctx) {
        if (args.size() != 2) {
            throw new InfoException("dataset函数需要两个参数");
        }

        String ds = args.get(0).toString();
        String field = args.get(1).toString();

        List<Object> result = new ArrayList<>();

        for (Object o : ctx.fetchDataset(ds).getData()) {
            Object obj = Tools.getProperty(o, field);

            result.add(obj);
        }
        // One row collapses to a scalar, so the caller gets a plain value rather than a
        // one-element list: rows {a:1},{a:2} give [1,2], while a single row {a:1} gives 1.
        if (result.size() == 1) {
            Object obj = result.get(0);
            if (obj == null) {
                return new NullData();
            } else {
                return new ObjectData(obj);
            }
        }

        if (result.size() > 1) {
            return new ListData(result);
        }

        return null;
    }

    @Override
    public String name() {
        return "dataset";
    }

    @Override
    public String label() {
        return "返回指定数据集中指定字段的值";
    }

    @Override
    public String category() {
        return "其它函数";
    }

    @Override
    public String desc() {
        return "语法：dataset(\"数据集名称\",\"字段名\")<br>获取指定数据集下指定字段的值，如果该数据集数据只有一条，则返回对应字段的值，如果有多条，则将多个对应字段的值放在ArrayList中返回";
    }

    @Override
    public String parametersCount() {
        return "=2";
    }
}
