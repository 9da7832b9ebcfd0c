/*
 * Tells which MappingFacadeDefinition subclass is in use, dataset or custom.
 */
package com.dradador.report.core.definition.cell.facade;

/**
 * 映射展示值类型
 */
public enum MappingType {
    dataset,
    custom
}
