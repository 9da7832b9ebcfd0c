/*
 * Implements the lower expression function. execute unwraps its single argument, converts it with
 * toString and returns the lower-cased text. The other overrides give the name, the exactly-one
 * arity rule and the descriptive text.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class LowerFunction extends Function {

    @Override
    public String name() {
        return "lower";
    }

    @Override
    public String label() {
        return "将参数文本中所有大写字母转换为小写字母";
    }

    @Override
    public String parametersCount() {
        return "=1";
    }

    @Override
    public String category() {
        return "文本函数";
    }

    @Override
    public String desc() {
        return "lower函数的作用是将参数文本中所有大写字母转换为小写字母";
    }

    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        if (parameters.size() != 1) {
            throw new InfoException("lower 函数运行时参数只能有一个.");
        }

        Object s1 = unwrapValue(parameters.get(0));
        // A null argument yields NullData, not an empty string.
        if (s1 == null) {
            return new NullData();
        }

        return new ObjectData(s1.toString().toLowerCase());
    }

}
