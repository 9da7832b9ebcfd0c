package com.dradador.report.console.report.preview;

/**
 * 单元格的td输出：正常的td（在此闭合），行或列隐藏时另有隐藏的td及其再次输出用的key
 */
public class TdData {
    //二次显示时使用的key
    private String hideKey;
    //正常输出的td
    private StringBuilder normalTd;
    //隐藏输出的td
    private StringBuilder hideTd;
    //是否显示
    private boolean show;

    public TdData(StringBuilder normalTd, boolean show) {
        this(null, normalTd, null, show);
    }

    public TdData(String hideKey, StringBuilder normalTd, StringBuilder hideTd, boolean show) {
        this.hideKey = hideKey;
        this.normalTd = normalTd.append("</td>");
        this.hideTd = hideTd;
        this.show = show;
    }

    public String getHideKey() {
        return hideKey;
    }

    public StringBuilder getNormalTd() {
        return normalTd;
    }

    public StringBuilder getHideTd() {
        return hideTd;
    }

    public boolean isShow() {
        return show;
    }
}
