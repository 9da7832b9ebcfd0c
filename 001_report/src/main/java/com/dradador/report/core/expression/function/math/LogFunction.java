/*
 * Computes the logarithm of a number in a given base for the expression function log, using the
 * change-of-base rule ln(number) / ln(base). Either raw argument being null gives NullData.
 * Otherwise both are converted to BigDecimal, then to double for Math.log. The quotient is
 * converted back to BigDecimal by Tools.toBigDecimal.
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
import java.util.List;

public class LogFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> values, ExecutionContext context) {
        // Exactly two arguments, number then base, are required; any other count throws
        // InfoException.
        if (values.size() != 2) {
            throw new InfoException("log函数运行时参数只能有两个.");
        }

        Object dataObjectRaw = values.get(0);
        Object baseObjectRaw = values.get(1);

        // Both raw arguments are tested before any conversion, so log(null,2) and log(8,null) both
        // return NullData.
        if (dataObjectRaw == null || baseObjectRaw == null) {
            return new NullData();
        }

        BigDecimal dataBigDecimal = Tools.toBigDecimal(unwrapValue(dataObjectRaw));
        BigDecimal baseBigDecimal = Tools.toBigDecimal(baseObjectRaw);

        // For log(1024,2) the quotient is ln 1024 / ln 2, about 10. The division is done in
        // double, so results can carry small rounding error instead of an exact integer.
        BigDecimal result = Tools.toBigDecimal(Math.log(dataBigDecimal.doubleValue()) / Math.log(baseBigDecimal.doubleValue()));
        return new ObjectData(result);
    }

    @Override
    public String name() {
        return "log";
    }

    @Override
    public String label() {
        return "根据给定底数返回数字的对数";
    }

    @Override
    public String parametersCount() {
        return "=2";
    }

    @Override
    public String category() {
        return "数学函数";
    }

    @Override
    public String desc() {
        return "log函数的作用是根据给定底数返回数字的对数。<br>语法：log(number,n)，这里的n底数，求以n为底数number的对数。<br>如：log(1024,2)，结果就是10。";
    }
}
