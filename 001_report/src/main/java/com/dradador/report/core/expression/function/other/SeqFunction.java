/*
 * Implements the expression function seq, which returns the next number of a counting sequence as
 * ObjectData. An optional single argument is turned into a string key, and the number itself comes
 * from the current report instance's nextSeq. The remaining overrides give the name, Chinese
 * label, argument rule "<=1", category and help text.
 */
package com.dradador.report.core.expression.function.other;

import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

public class SeqFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        // A null key is what nextSeq receives for seq() with no argument; the help text describes
        // this as the global sequence.
        String key = null;
        // Only a call with exactly one argument supplies a key; any other argument count leaves
        // the key null.
        if (parameters.size() == 1) {
            Object val = unwrapValue(parameters.get(0));
            // An argument that unwraps to null also leaves the key null, so seq(null) is passed to
            // nextSeq the same way as seq().
            if (val != null) {
                key = val.toString();
            }
        }

        // The counter is kept by the report instance, not by this function object. Per the help
        // text, the first seq() call returns 1 and the second returns 2.
        int seq = context.getReportInstance().nextSeq(key);

        return new ObjectData(seq);
    }

    @Override
    public String name() {
        return "seq";
    }

    @Override
    public String label() {
        return "序列数字";
    }

    @Override
    public String parametersCount() {
        return "<=1";
    }

    @Override
    public String category() {
        return "其它函数";
    }

    @Override
    public String desc() {
        return "seq函数语法为：seq(key)，这里的key为一个字符串，表示数字序列的key值，key值可以为空，这样就采用一个全局的key值。<br>如：seq()，运行时返回一个从1开始序列数字，第一次执行返回1，第二返回2，依次类推";
    }
}
