/*
 * Returns the zero-based position of the first argument within the second, wrapped in ObjectData.
 * It returns -1 when the target is absent or when either argument is null. The second argument
 * chooses the search: a List uses List.indexOf, an object array is scanned with the target's
 * equals, and any other value is searched as a string after both sides are converted with
 * toString.
 */
package com.dradador.report.core.expression.function.other;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

/**
 * 函数：indexof(targetObj,array/str)：
 * 返回targetObj对象在目标数组array中的位置；
 * 或者targetObj对象是一个字符串，那么第二个参数也是一个字符串，结果就是返回targetObj在第二个参数str中的位置。
 * 注意：返回值从0开始，如果第一个参数不在第二个参数当中，返回-1
 */
public class IndexofFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> args, ExecutionContext ctx) {
        if (args.size() != 2) {
            throw new InfoException("indexof函数只能接受两个参数");
        }

        Object targetObj = unwrapValue(args.get(0));
        Object sourceArray = unwrapValue(args.get(1));

        if (targetObj == null || sourceArray == null) {
            return new ObjectData(-1);
        }

        // List.indexOf and the array loop both match by equals, so an Integer 1 does not match a
        // Long 1 or a BigDecimal 1.
        if (sourceArray instanceof List) {
            List arrayList = (List) sourceArray;
            return new ObjectData(arrayList.indexOf(targetObj));
        } else if (sourceArray.getClass().isArray()) {
            Object[] array = (Object[]) sourceArray;

            int index = -1;

            for (int i = 0; i < array.length; i++) {
                Object obj = array[i];
                if (targetObj.equals(obj)) {
                    index = i;
                    break;
                }
            }

            return new ObjectData(index);
        } else {
            String str = sourceArray.toString();
            return new ObjectData(str.indexOf(targetObj.toString()));
        }
    }

    @Override
    public String name() {
        return "indexof";
    }

    @Override
    public String label() {
        return "返回对象在目标数组中的位置";
    }

    @Override
    public String parametersCount() {
        return "=2";
    }

    @Override
    public String category() {
        return "其它函数";
    }

    @Override
    public String desc() {
        return "语法：indexof(targetObj,array/str)<br>返回targetObj对象在目标数组array中的位置；" +
                "<br>或者targetObj对象是一个字符串，那么第二个参数也是一个字符串，结果就是返回targetObj在第二个参数str中的位置。<br>" +
                "注意：返回值从0开始，如果第一个参数不在第二个参数当中，返回-1";
    }
}
