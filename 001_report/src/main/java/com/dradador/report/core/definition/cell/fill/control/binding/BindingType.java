/*
 * Lists the two ways a fill control can get its option items.
 */
package com.dradador.report.core.definition.cell.fill.control.binding;

public enum BindingType {

    /**
     * 通过数据集配置填值项
     */
    dataset,

    /**
     * 自定义配置填值项
     */
    custom
}
