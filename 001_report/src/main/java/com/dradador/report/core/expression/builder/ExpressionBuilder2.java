package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.model.ReportExpression;

/**
 * 表达式构建器
 */
public interface ExpressionBuilder2<T extends ReportExpression> {

    /**
     * 是否支持当前表达式构建
     *
     * @param context 当前语法上下文
     * @return true 支持
     */
    boolean supports(PrimaryContext context);

    /**
     * 创建表达式
     *
     * @param context 当前语法上下文
     * @return 创建出来的表达式
     */
    T create(PrimaryContext context);
}
