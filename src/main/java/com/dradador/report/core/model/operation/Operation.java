package com.dradador.report.core.model.operation;

import com.dradador.report.core.definition.cell.ExpandType;

import java.util.List;

/**
 * 填报时扩展单元格的增删操作描述（提供给预览页面）
 */
public abstract class Operation {

    // 扩展单元格名称
    private final String cellName;

    // 按条件映射的单元格
    private final List<String> conditionMappingFields;

    // 按顺序映射的单元格
    private final List<String> inOrderMappingFields;

    // 扩展单元格在复制区域中的序号
    private final int selfCellIndex;

    protected Operation(String cellName, List<String> conditionMappingFields, List<String> inOrderMappingFields, int selfCellIndex) {
        this.cellName = cellName;
        this.conditionMappingFields = conditionMappingFields;
        this.inOrderMappingFields = inOrderMappingFields;
        this.selfCellIndex = selfCellIndex;
    }

    public abstract ExpandType getExpandType();

    public String getCellName() {
        return cellName;
    }

    public List<String> getConditionMappingFields() {
        return conditionMappingFields;
    }

    public List<String> getInOrderMappingFields() {
        return inOrderMappingFields;
    }

    public int getSelfCellIndex() {
        return selfCellIndex;
    }
}
