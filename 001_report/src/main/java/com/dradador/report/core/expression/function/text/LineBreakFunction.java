/*
 * Implements the lineBreak expression function, which takes no arguments. It evaluates to a string
 * holding a single newline character, so other text functions such as replace can insert line
 * breaks.
 */
package com.dradador.report.core.expression.function.text;

import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class LineBreakFunction extends Function {

    @Override
    public String name() {
        return "lineBreak";
    }

    @Override
    public String label() {
        return "换行符";
    }

    @Override
    public String parametersCount() {
        return "=0";
    }

    @Override
    public String category() {
        return "文本函数";
    }

    @Override
    public String desc() {
        return "lineBreak函数用于返回换行符号\\n。<br>格式：lineBreak()，通常用于replace函数。<br>例如：replace(\"line1,line2,line3\",\",\",lineBreak())";
    }

    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        // The argument list is never read, so any arguments passed are ignored and every call
        // returns the same text.
        return new ObjectData("\n");
    }

}
