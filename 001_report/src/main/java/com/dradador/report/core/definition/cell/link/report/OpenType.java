package com.dradador.report.core.definition.cell.link.report;

/**
 * 打开模式
 */
public enum OpenType {
    /**
     * 只打开当前页
     */
    page,

    /**
     * 打开所有页
     */
    all
}
