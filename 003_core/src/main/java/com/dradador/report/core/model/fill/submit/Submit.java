/*
 * Base class for a fill-report submission that binds submit fields to report cells.
 * buildMainFields needs fields set first. It reads the report's cell layout and flags as main each
 * cell-bound field whose cell is not placed under another bound cell through left-cell or top-cell
 * links. buildFieldsOrder rearranges and filters the fields to follow a given cell order.
 * Subclasses supply the submission type.
 */
package com.dradador.report.core.model.fill.submit;

import com.dradador.report.core.definition.fill.submit.Type;
import com.dradador.report.core.definition.fill.submit.ValueType;
import com.dradador.report.core.definition.fill.submit.sql.SubmitType;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.RealCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Submit {
    /* 定义的原名称 */
    private String name;
    private SubmitType submitType;
    private List<SubmitField> fields;
    private List<FilterCondition> conditions;

    public Submit(String name) {
        this.name = name;
    }

    public abstract Type getType();

    public void buildMainFields(Report report) {
        // Inverse indexes: each maps a parent cell name to the cells that name it as their left or
        // top cell.
        Map<String, List<RealCell>> leftCellMap = new HashMap<>();
        Map<String, List<RealCell>> topCellMap = new HashMap<>();
        Map<String, RealCell> cellMap = new HashMap<>();

        List<RealCell> cells = report.getCells();
        for (RealCell cell : cells) {
            cellMap.put(cell.getName(), cell);

            RealCell lc = cell.getLeftCell();
            if (lc != null) {
                String name = lc.getName();

                List<RealCell> list = leftCellMap.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    leftCellMap.put(name, list);
                }

                list.add(cell);
            }
            RealCell tc = cell.getTopCell();
            if (tc != null) {
                String name = tc.getName();

                List<RealCell> list = topCellMap.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    topCellMap.put(name, list);
                }

                list.add(cell);
            }
        }

        // Keys are the bound cell names; fields with a null value are skipped, and when two fields
        // bind the same cell the later one wins.
        Map<String, SubmitField> valueFieldMap = new HashMap<>();
        for (SubmitField sf : fields) {
            ValueType vt = sf.getValueType();
            if (vt.equals(ValueType.cell)) {
                Object value = sf.getValue();
                if (value == null) {
                    continue;
                }
                valueFieldMap.put(value.toString(), sf);
            }
        }

        Set<String> children = new HashSet<>();

        Set<String> set = valueFieldMap.keySet();
        for (String name : set) {
            RealCell c = cellMap.get(name);
            if (c == null) {
                throw new InfoException("填报项【" + this.name + "】中绑定单元格【" + name + "】不存在！");
            }
            // Left and top links are walked separately, so a chain only follows one direction at a
            // time.
            markLinkedFields(name, leftCellMap, children, valueFieldMap);
            markLinkedFields(name, topCellMap, children, valueFieldMap);
        }

        // Example: fields bound to A1 and B1, with B1's left cell A1, leave B1 in children, so
        // only A1's field becomes main.
        for (String name : set) {
            if (children.contains(name)) {
                continue;
            }

            SubmitField sf = valueFieldMap.get(name);
            sf.setMainField(true);
        }

    }

    /**
     * Recursively collects every descendant of name reachable through map and adds only those that
     * have a bound field. It still walks through unbound cells, so deeper bound cells are found.
     */
    private void markLinkedFields(String name, Map<String, List<RealCell>> map, Set<String> children, Map<String, SubmitField> valueFieldMap) {
        List<RealCell> list = map.get(name);
        if (list == null) {
            return;
        }

        for (RealCell lc : list) {
            String child = lc.getName();
            if (valueFieldMap.containsKey(child)) {
                children.add(child);
            }
            markLinkedFields(child, map, children, valueFieldMap);
        }
    }

    /**
     * An empty list leaves the current order untouched.
     */
    public void buildFieldsOrder(List<String> cellNames) {
        if (cellNames.size() == 0) {
            return;
        }

        // Placed fields are tracked by name, so each is added at most once and a second field
        // sharing a name is never added.
        Set<String> flags = new HashSet<>();
        List<SubmitField> list = new ArrayList<>();
        for (String cellName : cellNames) {
            for (SubmitField sf : fields) {
                String fn = sf.getName();
                if (flags.contains(fn)) {
                    continue;
                }

                ValueType vt = sf.getValueType();
                if (vt.equals(ValueType.cell)) {
                    if (cellName.equals(sf.getValue())) {
                        list.add(sf);
                        flags.add(sf.getName());
                    }
                } else {
                    // A non-cell field with an empty cell list is placed while the first cell name
                    // is processed.
                    List<String> subCells = sf.getCells();
                    if (subCells.size() == 0) {
                        list.add(sf);
                        flags.add(sf.getName());
                        continue;
                    }

                    if (subCells.contains(cellName)) {
                        list.add(sf);
                        flags.add(sf.getName());
                    }
                }
            }
        }

        // Example: names [B1, A1] with f1 bound to A1, f2 bound to B1 and f3 unbound with no cells
        // give [f2, f3, f1]; fields matching no name are dropped.
        this.fields = list;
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
