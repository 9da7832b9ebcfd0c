package com.dradador.report.core.model.cell;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 子单元格池：按单元格名称分组
 */
public class CellsPool {

    private final Map<String, Set<RealCell>> cellsMap = new HashMap<>();

    public void addCell(RealCell cell) {
        cellsMap.computeIfAbsent(cell.getName(), k -> new LinkedHashSet<>()).add(cell);
    }

    public Set<RealCell> getGroupCellData(String name) {
        return cellsMap.get(name);
    }

    public boolean contains(String name) {
        return cellsMap.containsKey(name);
    }
}
