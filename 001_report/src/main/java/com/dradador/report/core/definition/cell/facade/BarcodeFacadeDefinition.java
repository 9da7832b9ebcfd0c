/*
 * Concrete barcode settings that inherit every field and again report the barcode facade type.
 */
package com.dradador.report.core.definition.cell.facade;

/**
 * 条形码单元格设置定义
 */
public class BarcodeFacadeDefinition extends AbstractBarcodeFacadeDefinition {

    @Override
    public FacadeType getType() {
        return FacadeType.barcode;
    }
}
