/*
 * Settings for a built-in link cell, holding a file name fixed at construction with no setter and
 * reporting the link facade type.
 */
package com.dradador.report.core.definition.cell.facade;

/**
 * 内置超链接单元格设置定义
 */
public class LinkFacadeDefinition implements FacadeDefinition {

    private String fileName;

    public LinkFacadeDefinition(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public FacadeType getType() {
        return FacadeType.link;
    }

    public String getFileName() {
        return fileName;
    }
}
