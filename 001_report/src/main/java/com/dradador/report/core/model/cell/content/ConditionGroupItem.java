/*
 * Pairs a name with a CellCondition and is stored in DatasetContent's group list. The name is
 * fixed at construction, while the condition stays null until setCondition.
 */
package com.dradador.report.core.model.cell.content;

import com.dradador.report.core.model.cell.condition.CellCondition;

public class ConditionGroupItem {
    private String name;
    private CellCondition condition;

    public ConditionGroupItem(String name) {
        this.name = name;
    }

    public CellCondition getCondition() {
        return condition;
    }

    public void setCondition(CellCondition condition) {
        this.condition = condition;
    }

    public String getName() {
        return name;
    }
}
