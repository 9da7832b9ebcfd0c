/*
 * HTML appearance carries no settings of its own, so only its html type distinguishes it.
 */
package com.dradador.report.core.definition.cell.facade;

/**
 * HTML单元格设置定义
 */
public class HtmlFacadeDefinition implements FacadeDefinition {

    @Override
    public FacadeType getType() {
        return FacadeType.html;
    }
}
