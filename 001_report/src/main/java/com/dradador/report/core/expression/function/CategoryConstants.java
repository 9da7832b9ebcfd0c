/*
 * Category labels for report functions, covering report, date-and-time, general, other, text and
 * math functions.
 */
package com.dradador.report.core.expression.function;

/**
* 常量
*/
public interface CategoryConstants {
    String REPORT_CATEGORY = "报表函数";
    String DATETIME_CATEGORY = "日期和时间函数";
    String GENERAL_CATEGORY = "常用函数";
    String OTHER_CATEGORY = "其它函数";
    String TEXT_CATEGORY = "文本函数";
    String MATH_CATEGORY = "数学函数";
}
