package com.dradador.report.core.definition.cell.link;

/**
 * 打开窗口目标
 */
public enum OpenWindowTarget {

    /**
     * 开启一个新的空白窗口或标签
     */
    blank,

    /**
     * 在当前父页面中打开页面
     */
    self,

    /**
     * 弹出对话框
     */
    dialog
}
