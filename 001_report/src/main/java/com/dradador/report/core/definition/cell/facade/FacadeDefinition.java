/*
 * Cell appearance settings share this contract, and getType() names which concrete settings an
 * instance carries.
 */
package com.dradador.report.core.definition.cell.facade;

/**
 * 单元格外观配置定义
 */
public interface FacadeDefinition {
    FacadeType getType();
}
