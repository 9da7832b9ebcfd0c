/*
 * Orders report cells so that each one comes after its left and top parent cells, and returns
 * their names in that order. Sorting starts from cells that are already placed and sweeps the
 * remaining cells over and over, moving every cell whose parents are placed. When a sweep moves
 * nothing, the cycle check names the cells involved before a general error is thrown. Both input
 * lists are changed in place.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.cell.RealCell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CellDependencySorter {

    protected static final CellDependencySorter INSTANCE = new CellDependencySorter();

    private CellDependencySorter() {
    }

    /**
     * Appends to topCells and empties allRealCell; the names follow topCells, so the given top
     * cells come first.
     */
    protected List<String> sortCellNames(List<RealCell> topCells, List<RealCell> allRealCell) {
        //已按依赖关系排序的单元格
        Set<RealCell> done = new HashSet<>(topCells);

        // Each pass either removes at least one cell or throws, so the loop ends.
        while (allRealCell.size() > 0) {
            List<RealCell> willAdd = collectReadyCells(allRealCell, done);
            topCells.addAll(willAdd);
        }

        List<String> names = new ArrayList<>();
        for (RealCell c : topCells) {
            names.add(c.getName());
        }

        return names;
    }

    /**
     * A cell is marked done as soon as it is accepted, so a later cell in the same sweep can
     * depend on it: with T done, [C left T, D top C] finishes in one pass, while [D, C] needs two.
     */
    private List<RealCell> collectReadyCells(List<RealCell> allCells, Set<RealCell> done) {
        //本轮待判断处理的单元格
        List<RealCell> result = new ArrayList<>();
        //查找所有符合条件的单元格
        for (RealCell cell : allCells) {
            RealCell left = cell.getLeftCell();
            if (left != null && !done.contains(left)) {
                continue;
            }

            RealCell top = cell.getTopCell();

            if (top != null && !done.contains(top)) {
                continue;
            }

            //符合条件
            result.add(cell);

            done.add(cell);
        }

        //最后，result为空，说明出现循环依赖
        if (result.size() == 0) {
            checkCircularDependency(allCells);
            throw new InfoException("单元格间存在循环依赖!");
        }

        //从all中删除本轮已处理的单元格
        for (RealCell c : result) {
            // Removal waits until the sweep ends because the sweep iterates over this list.
            allCells.remove(c);
        }

        return result;
    }

    /**
     * Each cell is compared only with cells before it in allCells. For A left B and B left A,
     * nothing is found at A because B is not yet scanned. At B, A is scanned and A's left parent
     * is B, so B and A are reported.
     */
    protected void checkCircularDependency(List<RealCell> allCells) {
        Set<RealCell> scanedCells = new HashSet<>();
        for (RealCell cell : allCells) {
            scanedCells.add(cell);
            RealCell left = cell.getLeftCell();
            //判断左父格是否自身
            RealCell leftCircular = findCircularParent(cell, left, scanedCells, true);
            if (leftCircular != null) {
                throw new InfoException("单元格[" + cell.getName() + "]和[" + leftCircular.getName() + "]左父格间存在循环依赖!");
            }

            //判断左父、上父交叉是否存在循环依赖
            RealCell leftTopCircular = findCircularParent(cell, left, scanedCells, false);
            if (leftTopCircular != null) {
                throw new InfoException("单元格[" + cell.getName() + "]和[" + leftTopCircular.getName() + "]左父格、上父格间存在循环依赖!");
            }

            RealCell top = cell.getTopCell();
            //判断上父否自身
            RealCell topCircular = findCircularParent(cell, top, scanedCells, false);
            if (topCircular != null) {
                throw new InfoException("单元格[" + cell.getName() + "]和[" + topCircular.getName() + "]上父格间存在循环依赖!");
            }

            //判断上父、左父交叉是否存在循环依赖
            RealCell topLeftCircular = findCircularParent(cell, top, scanedCells, true);
            if (topLeftCircular != null) {
                throw new InfoException("单元格[" + cell.getName() + "]和[" + topLeftCircular.getName() + "]左父格、上父格间存在循环依赖!");
            }
        }
    }


    /**
     * Follows parents in one direction from parent while each one has been scanned. Returns the
     * cell whose parent in that direction is child, or null once the chain ends or reaches an
     * unscanned cell.
     */
    private RealCell findCircularParent(RealCell child, RealCell parent, Set<RealCell> scannedCells, boolean fromLeft) {
        if (parent == null) {
            return null;
        }

        if (scannedCells.contains(parent)) {
            RealCell grandParent = null;
            if (fromLeft) {
                grandParent = parent.getLeftCell();
            } else {
                grandParent = parent.getTopCell();
            }

            //子格等于祖父格子，形成循环依赖
            if (child == grandParent) {
                return parent;
            } else {
                return findCircularParent(child, grandParent, scannedCells, fromLeft);
            }

        }

        //未被扫描过
        return null;
    }

}
