/*
 * Orders report cells so that each cell comes after its left and top parent cells. orderCellNames
 * calls takeReadyCells until the unordered list is drained. When a pass finds no ready cell,
 * checkCircularDependency looks for a parent chain that leads back to a cell and throws
 * InfoException naming the pair; otherwise a general cycle exception is thrown.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.cell.RealCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 单元格依赖排序
 */
public class CellDependencySorter {

    /**
     * Shared instance; the constructor is private, so callers reach the sorter through this field.
     */
    protected static final CellDependencySorter instance = new CellDependencySorter();


    private CellDependencySorter() {
    }

    //列出所有单元格名称并顺序排列
    protected List<String> orderCellNames(List<RealCell> orderedCells,
                                          List<RealCell> unorderedCells) {
        // Cells already in orderedCells count as resolved parents from the start. The loop ends
        // because each call either removes at least one cell or throws.
        HashSet<RealCell> handledCells = new HashSet(orderedCells);
        while (unorderedCells.size() > 0) {
            orderedCells.addAll(takeReadyCells(unorderedCells, handledCells));
        }

        List<String> orderedCellNames = new ArrayList<>();
        for (RealCell cell : orderedCells) {
            orderedCellNames.add(cell.getName());
        }
        return orderedCellNames;
    }

    //方法操作后，可排序单元格从源列表中移出，且从结果中返回
    private List<RealCell> takeReadyCells(List<RealCell> unorderedCells, Set<RealCell> handledCells) {
        List<RealCell> readyCells = new ArrayList<RealCell>();
        // A cell is ready when each of its left and top parents is null or already handled.
        // handledCells grows inside this loop, so a cell whose parent comes earlier in the same
        // list is taken in the same pass.
        for (RealCell cell : unorderedCells) {
            RealCell parentCell;

            parentCell = cell.getLeftCell();
            if (parentCell != null && !handledCells.contains(parentCell)) {
                continue;
            }

            parentCell = cell.getTopCell();
            if (parentCell != null && !handledCells.contains(parentCell)) {
                continue;
            }

            readyCells.add(cell);
            handledCells.add(cell);
        }

        // An empty pass means every remaining cell waits on an unhandled parent, so no further
        // progress is possible.
        if (readyCells.size() == 0) {//没有可排序的单元格，说明存在依赖循环
            checkCircularDependency(unorderedCells);
            throw new InfoException("单元格左父格、上父格间存在循环依赖!");
        }

        // Removal happens after the loop so the list is not changed while it is being iterated.
        for (RealCell c : readyCells) {
            unorderedCells.remove(c);
        }
        return readyCells;
    }


    //检查单元格的父格内部依赖关系
    protected void checkCircularDependency(List<RealCell> unorderedCells) {
        HashSet<RealCell> checkedCells = new HashSet();


        // Each cell joins checkedCells before its chains are followed, so a cycle is reported when
        // its second member is visited. For example, with A.left=B and B.left=A, visiting A finds
        // B unchecked, then visiting B follows A's left link back to B and throws, naming B and A.
        for (RealCell cell : unorderedCells) {
            checkedCells.add(cell);

            RealCell cycleParent, parentCell;
            //内部循环依赖
            parentCell = cell.getLeftCell();
            cycleParent = findCycleCell(cell, parentCell, checkedCells, true);
            if (cycleParent != null) {
                throw new InfoException("单元格[" + cell.getName() + "]和[" + cycleParent.getName() + "]左父格间存在循环依赖!");
            }
            //外部循环依赖
            cycleParent = findCycleCell(cell, parentCell, checkedCells, false);
            if (cycleParent != null) {
                throw new InfoException("单元格[" + cell.getName() + "]和[" + cycleParent.getName() + "]左父格、上父格间存在循环依赖!");
            }
            //内部循环依赖
            parentCell = cell.getTopCell();
            cycleParent = findCycleCell(cell, parentCell, checkedCells, false);
            if (cycleParent != null) {
                throw new InfoException("单元格[" + cell.getName() + "]和[" + cycleParent.getName() + "]上父格间存在循环依赖!");
            }
            //外部循环依赖
            cycleParent = findCycleCell(cell, parentCell, checkedCells, true);
            if (cycleParent != null) {
                throw new InfoException("单元格[" + cell.getName() + "]和[" + cycleParent.getName() + "]左父格、上父格间存在循环依赖!");
            }

        }
    }

    /**
     * Follows left links when innerCheck is true, else top links, stopping at null or at a cell
     * not yet checked. Returns the cell whose link points back to cell.
     */
    private RealCell findCycleCell(RealCell cell, RealCell parentCell, Set<RealCell> checkedCells, boolean innerCheck) {
        if (parentCell == null) {
            return null;
        }
        //只检查已检查过的单元格
        if (!checkedCells.contains(parentCell)) {
            return null;
        }
        RealCell c = innerCheck ? parentCell.getLeftCell() : parentCell.getTopCell();
        if (cell == c) {
            return parentCell;
        }
        return findCycleCell(cell, c, checkedCells, innerCheck);
    }
}
