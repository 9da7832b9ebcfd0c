package com.dradador.report.core.definition.cell.fill.control.returnvalue;

/**
 * 多值控件返回值的拼接方式：分隔符及首尾字符
 */
public class ReturnValue {
    private String separator;
    private String start;
    private String end;

    public ReturnValue(String separator, String start, String end) {
        this.separator = separator;
        this.start = start;
        this.end = end;
    }

    public String getSeparator() {
        return this.separator;
    }

    public String getStart() {
        return this.start;
    }

    public String getEnd() {
        return this.end;
    }

    public void setSeparator(final String separator) {
        this.separator = separator;
    }

    public void setStart(final String start) {
        this.start = start;
    }

    public void setEnd(final String end) {
        this.end = end;
    }
}
