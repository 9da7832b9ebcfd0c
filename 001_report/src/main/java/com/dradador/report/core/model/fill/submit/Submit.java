/*
 * Describes one submit target: its fields, filter conditions and submit type, with each subclass
 * stating what kind of target it is. After the fields are set, buildMainFields flags the fields
 * whose bound cells do not expand from another bound cell, and buildFieldsOrder reorders the
 * fields to follow a list of cell names. Both methods read the fields list, so setFields must be
 * called first.
 */
package com.dradador.report.core.model.fill.submit;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.definition.fill.submit.Type;
import com.dradador.report.core.definition.fill.submit.ValueType;
import com.dradador.report.core.definition.fill.submit.sql.SubmitType;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.RealCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Submit {
    private String name;
    private SubmitType submitType;
    private List<SubmitField> fields;
    private List<FilterCondition> conditions;

    public Submit(String name) {
        this.name = name;
    }

    public abstract Type getType();

    /**
     * Flags as main each cell-bound field whose cell cannot be reached from another bound cell by
     * following the left or top links downward. Example: if A1 is B1's left cell, B1 is C1's left
     * cell, and fields bind A1 and C1, then the walk from A1 reaches C1, so only the A1 field
     * becomes main.
     */
    public void buildMainFields(Report report) {
        Map<String, List<RealCell>> cellLefts = new HashMap<>();
        Map<String, List<RealCell>> cellTops = new HashMap<>();
        Map<String, RealCell> cellMap = new HashMap<>();
        // Inverts the parent links, so that cellLefts and cellTops map a cell name to the cells
        // naming it as their left or top cell.
        for (RealCell realCell : report.getCells()) {
            cellMap.put(realCell.getName(), realCell);

            RealCell leftCell = realCell.getLeftCell();
            if (leftCell != null) {
                String leftCellName = leftCell.getName();
                List<RealCell> cells = cellLefts.get(leftCellName);
                if (cells == null) {
                    cells = new ArrayList<>();
                    cellLefts.put(leftCellName, cells);
                }
                cells.add(realCell);
            }

            RealCell topCell = realCell.getTopCell();
            if (topCell != null) {
                String topCellName = topCell.getName();
                List<RealCell> cells = cellTops.get(topCellName);
                if (cells == null) {
                    cells = new ArrayList<>();
                    cellTops.put(topCellName, cells);
                }
                cells.add(realCell);
            }
        }

        // Only fields with value type cell and a non-null value count, keyed by the value's string
        // form; if two fields bind the same cell, only the later one is kept.
        Map<String, SubmitField> fillFields = new HashMap<>();
        for (SubmitField fillField : fields) {
            if (fillField.getValueType().equals(ValueType.cell)) {
                Object value = fillField.getValue();
                if (value == null) {
                    continue;
                }
                fillFields.put(value.toString(), fillField);
            }
        }

        Set<String> subs = new HashSet<>();
        for (String fillFieldName : fillFields.keySet()) {
            RealCell realCell = cellMap.get(fillFieldName);
            if (realCell == null) {
                // A bound cell that is missing from the report aborts the call with an
                // InfoException naming the submit and the cell.
                throw new InfoException("填报项【" + name + "】中绑定单元格【" + fillFieldName + "】不存在！");
            }

            collectDependentFieldNames(fillFieldName, cellLefts, subs, fillFields);
            collectDependentFieldNames(fillFieldName, cellTops, subs, fillFields);
        }

        // Fields found in subs keep their current flag, because this method only ever sets the
        // flag to true.
        for (String fillFieldName : fillFields.keySet()) {
            if (subs.contains(fillFieldName)) {
                continue;
            }

            SubmitField fillField = fillFields.get(fillFieldName);
            fillField.setMainField(true);
        }
    }

    /**
     * Depth-first walk over every descendant of cellName in one relation map, adding each
     * descendant that is bound to a field; the starting cell itself is not added.
     */
    private void collectDependentFieldNames(String cellName, Map<String, List<RealCell>> relations, Set<String> result, Map<String, SubmitField> fillFields) {
        List<RealCell> cells = relations.get(cellName);
        if (cells == null) {
            return;
        }
        for (RealCell realCell : cells) {
            String cellId = realCell.getName();
            if (fillFields.containsKey(cellId)) {
                result.add(cellId);
            }
            collectDependentFieldNames(cellId, relations, result, fillFields);
        }
    }

    /**
     * Rebuilds fields in the order of fieldNames. For each name, a field not yet placed is taken
     * if it is bound to that cell or if its expression uses that cell, and fields using no cells
     * are taken at the first name. Fields that match no name are dropped. Example: names [B1, A1]
     * with f1 bound to A1, f2 using B1 and f3 using none give [f2, f3, f1].
     */
    public void buildFieldsOrder(List<String> fieldNames) {
        if (fieldNames.size() == 0) {
            return;
        }

        Set<String> orderFiles = new HashSet<>();
        List<SubmitField> newFields = new ArrayList<>();

        for (String fieldName : fieldNames) {
            for (SubmitField field : fields) {
                if (orderFiles.contains(field.getName())) {
                    continue;
                }

                ValueType vt = field.getValueType();
                if (vt.equals(ValueType.cell)) {
                    if (fieldName.equals(field.getValue())) {
                        newFields.add(field);
                        orderFiles.add(field.getName());
                    }
                } else {
                    List<String> cells = field.getCells();
                    if (cells.size() == 0) {
                        newFields.add(field);
                        orderFiles.add(field.getName());
                    } else if (cells.contains(fieldName)) {
                        newFields.add(field);
                        orderFiles.add(field.getName());
                    }
                }
            }
        }

        fields = newFields;
    }

    public String getName() {
        return name;
    }

    public SubmitType getSubmitType() {
        return submitType;
    }

    public void setSubmitType(SubmitType submitType) {
        this.submitType = submitType;
    }

    public List<SubmitField> getFields() {
        return fields;
    }

    public void setFields(List<SubmitField> fields) {
        this.fields = fields;
    }

    public List<FilterCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<FilterCondition> conditions) {
        this.conditions = conditions;
    }

}
