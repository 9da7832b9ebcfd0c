/*
 * Default aggregator for cells with no aggregate type. It unwraps ExpressionData, joins list
 * elements into one comma-separated string, and returns the result as the key with a null value.
 * It holds no state and is reached through the single INSTANCE.
 */
package com.dradador.report.core.runtime.build.expand.aggregator;

import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

/**
 * 未设置统计方法时使用，列表值以逗号连接为字符串
 */
public class JoinAggregator extends Aggregator {

    protected static final JoinAggregator INSTANCE = new JoinAggregator();

    private JoinAggregator() {
    }

    @Override
    public Object[] accumulate(Object value, ExecutionContext context) {
        if (value instanceof ExpressionData) {
            value = ExpressionUtils.buildExpressionData((ExpressionData) value);
        }

        // Non-list values pass through unchanged. For [1, "a", null] the result is "1,a,null", and
        // an empty list gives "".
        if (value instanceof List) {
            List list = (List) value;
            StringBuilder buf = new StringBuilder();
            for (Object obj : list) {
                // A comma is added only once the builder is non-empty, so [1,2] gives "1,2" while
                // ["", "x"] gives "x".
                if (buf.length() > 0) {
                    buf.append(",");
                }
                buf.append(obj);
            }
            value = buf.toString();
        }

        return new Object[]{value, null};
    }

}
