/*
 * Tests one argument with StringUtils.isNotEmpty and returns the boolean as ObjectData. It is the
 * inverse counterpart of isEmpty for report expressions.
 */
package com.dradador.report.core.expression.function.other;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

/**
 * 判断给定参数值是不是非空值
 */
public class IsNotEmptyFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext ctx) {
        // Any argument count other than one raises InfoException before anything is read, so extra
        // arguments are never silently dropped.
        if (args.size() != 1) {
            throw new InfoException("isNotEmpty 函数运行时参数只能有一个.");
        }

        Object obj = unwrapValue(args.get(0));

        // The check runs on the result of unwrapValue, not on the raw argument entry.
        boolean ret = StringUtils.isNotEmpty(obj);
        return new ObjectData(ret);
    }

    @Override
    public String name() {
        return "isNotEmpty";
    }

    @Override
    public String label() {
        return "判断给定参数值是不是非空值";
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
        return "判断给定参数值是不是非空值，如果为空字符串，或null都返回false，否则返回true";
    }
}
