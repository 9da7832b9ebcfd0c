package com.dradador.report.core.runtime.evaluator;

/**
 * 条件表达式执行器基类，每个运算符OP对应一个实现
 */
public abstract class Evaluator {

    /**
     * 比较left和right。
     *
     * @param left  左侧值
     * @param right 右侧值
     * @return 条件表达式成立返回true，否则false
     */
    public abstract boolean evaluate(Object left, Object right);

}
