package com.dradador.report.core.definition.cell.render.content;

/**
 * 渲染作用范围
 */
public enum Scope {
    cell, row, column
}
