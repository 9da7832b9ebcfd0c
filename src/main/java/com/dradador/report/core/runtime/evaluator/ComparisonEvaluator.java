package com.dradador.report.core.runtime.evaluator;

/**
 * 大小比较类运算符的执行器基类：左值为当前值，右值为比较的值
 */
public abstract class ComparisonEvaluator extends Evaluator {

    /**
     * 比较当前值和比较值
     *
     * @param nowValue    当前值（左侧）
     * @param actualValue 比较的值（右侧）
     * @return 条件成立返回true
     */
    public abstract boolean compare(Object nowValue, Object actualValue);

    @Override
    public boolean evaluate(Object left, Object right) {
        return compare(left, right);
    }
}
