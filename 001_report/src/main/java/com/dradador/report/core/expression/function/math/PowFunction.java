/*
 * Implements the expression function pow, which raises the first argument to the integer power
 * given by the second and wraps the BigDecimal result as ObjectData; the other overrides return
 * its name, required argument count, category and help text.
 */
package com.dradador.report.core.expression.function.math;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.NullData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.util.Tools;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

public class PowFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> values, ExecutionContext context) {
        if (values.size() != 2) {
            throw new InfoException("pow函数运行时参数只能有两个.");
        }

        Object dataObjectRaw = values.get(0);
        Object expObjectRaw = values.get(1);

        // A null base or exponent yields NullData instead of an error.
        if (dataObjectRaw == null || expObjectRaw == null) {
            return new NullData();
        }

        Object dataObject = unwrapValue(dataObjectRaw);
        // intValue truncates any fraction toward zero, so an exponent of 2.7 becomes 2 and -1.5
        // becomes -1.
        int exp = Tools.toBigDecimal(expObjectRaw).intValue();
        BigDecimal dataBigDecimal = Tools.toBigDecimal(dataObject);
        // BigDecimal.pow(int) rejects negative exponents, so those use the MathContext overload,
        // rounding to DECIMAL128's 34 digits; pow(2,-2) gives 0.25.
        return new ObjectData(exp < 0 ? dataBigDecimal.pow(exp, MathContext.DECIMAL128) : dataBigDecimal.pow(exp));
    }

    @Override
    public String name() {
        return "pow";
    }

    @Override
    public String label() {
        return "指定数字进行求指数";
    }

    @Override
    public String parametersCount() {
        // Matches the exact-two check in execute.
        return "=2";
    }

    @Override
    public String category() {
        return "数学函数";
    }

    @Override
    public String desc() {
        return "pow函数的作用是对指定数字进行求指数。<br>语法：pow(number,n)，这里的n指的是对number求n次方。<br>如：pow(2,10)，结果就是1024。";
    }
}
