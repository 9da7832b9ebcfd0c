/*
 * Returns ObjectData holding true only when its single argument, after unwrapValue, is null. An
 * empty string or zero gives false, which sets it apart from isEmpty.
 */
package com.dradador.report.core.expression.function.other;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

/**
 * 判断给定参数值是不是为null
 */
public class IsNullFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext ctx) {
        // Any count other than one raises InfoException, so extra arguments are never silently
        // ignored.
        if (args.size() != 1) {
            throw new InfoException("isNull 函数运行时参数只能有一个.");
        }

        Object obj = unwrapValue(args.get(0));

        // The unwrapped value, not the argument entry itself, is what is compared against null.
        return new ObjectData(obj == null);
    }

    @Override
    public String name() {
        return "isNull";
    }

    @Override
    public String label() {
        return "判断给定参数值是不是为null";
    }

    @Override
    public String parametersCount() {
        return "=1";
    }

    @Override
    public String category() {
        return "其它函数";
    }

    @Override
    public String desc() {
        return "判断给定参数值是不是为null,如果null返回true，否则返回false";
    }
}
