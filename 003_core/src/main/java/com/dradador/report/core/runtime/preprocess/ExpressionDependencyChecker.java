/*
 * Expression cells are checked before building. Every ExpressionContent must carry an expression,
 * and that expression may not name a cell whose parent chain leads up to the referring cell. Any
 * violation throws an InfoException naming the cells involved.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.ExpressionContent;

import java.util.List;
import java.util.Set;

public class ExpressionDependencyChecker {
    protected static final ExpressionDependencyChecker INSTANCE = new ExpressionDependencyChecker();

    private ExpressionDependencyChecker() {
    }

    protected void checkExpressions(List<RealCell> allRealCell) {

        for (RealCell cell : allRealCell) {
            if (!(cell.getContent() instanceof ExpressionContent)) {
                continue;
            }
            checkExpression(cell, allRealCell);
        }

    }


    private void checkExpression(RealCell cell, List<RealCell> all) {
        ExpressionContent content = (ExpressionContent) cell.getContent();

        if (content.getExpr() == null) {
            throw new InfoException("单元格【" + cell.getName() + "】中定义的表达式内容不能为空");
        }

        // A null relation set means no cell names are referenced, so the cell passes without
        // further checks.
        Set<String> relationCells = content.getExpr().getRelationCells();
        if (relationCells == null) {
            return;
        }

        for (RealCell ref : all) {
            if (!relationCells.contains(ref.getName())) {
                continue;
            }

            if (isDescendant(ref, cell)) {
                throw new InfoException("[" + cell.getName() + "]中引用了名为[" + ref.getName() + "]的单元格，[" + ref.getName() + "]是[" + cell.getName() + "]的子格，不能在父格表达式内容中引用子格.");
            }
        }

    }

    /**
     * Climbs from startCell along parent links looking for targetCell. At each step the left
     * parent takes precedence, and the top parent is followed only from cells that have no left
     * parent. E.g. ref D has left parent C and C has left parent X, so D counts as a descendant of
     * X.
     */
    private boolean isDescendant(RealCell startCell, RealCell targetCell) {

        RealCell left = startCell.getLeftCell();
        if (left != null && left == targetCell) {
            return true;
        }
        if (left != null) {
            return isDescendant(left, targetCell);
        }

        RealCell top = startCell.getTopCell();
        if (top != null && top == targetCell) {
            return true;
        }

        if (top != null) {
            return isDescendant(top, targetCell);
        }

        return false;

    }
}
