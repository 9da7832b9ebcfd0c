package com.dradador.report.core.expression.model.data;

/**
 * 表达式计算结果
 *
 * @param <T> 结果数据的类型
 */
public abstract class ExpressionData<T> {

    /**
     * 是否由 return 语句产生，需要结束所在的语句块
     */
    private boolean needReturn;

    public abstract T getData();

    public boolean needReturn() {
        return needReturn;
    }

    public void setNeedReturn(boolean needReturn) {
        this.needReturn = needReturn;
    }
}
