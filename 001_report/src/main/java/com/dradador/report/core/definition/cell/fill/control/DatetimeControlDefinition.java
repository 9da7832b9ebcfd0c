/*
 * Has the same fields as the date control, an empty-value flag and a pattern string, but is
 * reported as the datetime type, so the two are told apart only by getType().
 */
package com.dradador.report.core.definition.cell.fill.control;

import com.dradador.report.core.definition.cell.fill.ControlDefinition;

/**
 * 日期时间控件
 */
public class DatetimeControlDefinition extends ControlDefinition {

    //是否允许为空
    private boolean enableEmpty;
    //日期格式化
    private String datePattern;

    @Override
    public ControlType getType() {
        return ControlType.datetime;
    }

    public void setEnableEmpty(boolean enableEmpty) {
        this.enableEmpty = enableEmpty;
    }

    public boolean isEnableEmpty() {
        return enableEmpty;
    }

    public String getDatePattern() {
        return datePattern;
    }

    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }
}
