/*
 * Implements the expression function uuid, which takes no arguments and returns a new random UUID
 * string each time it is evaluated. It keeps no state, so every call is independent.
 */
package com.dradador.report.core.expression.function.other;

import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;
import java.util.UUID;

public class UuidFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        // UUID.randomUUID produces a random version-4 UUID, and toString gives its 36-character
        // hyphenated form. Two cells that both call uuid() therefore get different values.
        String id = UUID.randomUUID().toString();

        return new ObjectData(id);
    }

    @Override
    public String name() {
        return "uuid";
    }

    @Override
    public String label() {
        return "生成一个UUID";
    }

    @Override
    public String parametersCount() {
        return "=0";
    }

    @Override
    public String category() {
        return "其它函数";
    }

    @Override
    public String desc() {
        return "语法：uuid()。<br>UUID是全球唯一识别码（Universally Unique Identifier）的缩写，该函数每次调用都会生成一个全球唯一的ID。";
    }
}
