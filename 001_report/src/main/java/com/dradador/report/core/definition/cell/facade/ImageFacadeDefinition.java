/*
 * Image appearance has no fields, and an instance only reports the image facade type.
 */
package com.dradador.report.core.definition.cell.facade;

/**
 * 图片单元格设置定义
 */
public class ImageFacadeDefinition implements FacadeDefinition {
    @Override
    public FacadeType getType() {
        return FacadeType.image;
    }
}
