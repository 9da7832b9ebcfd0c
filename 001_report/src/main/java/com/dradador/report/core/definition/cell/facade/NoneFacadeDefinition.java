/*
 * Placeholder settings with no fields that report the none facade type.
 */
package com.dradador.report.core.definition.cell.facade;

/**
 * 无任何控制性质的设置定义
 */
public class NoneFacadeDefinition implements FacadeDefinition {
    @Override
    public FacadeType getType() {
        return FacadeType.none;
    }
}
