/*
 * Checks expression cells before they are evaluated. Each expression cell must have an expression,
 * and that expression must not name a cell that descends from it through left or top parents.
 * checkExpressions selects the cells with expression content. checkExpression matches the
 * expression's relation-cell names against all cells, and isAncestor walks the named cell's parent
 * chain. Any violation throws InfoException.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.ExpressionContent;

import java.util.List;
import java.util.Set;

public class ExpressionChecker {

    protected static final ExpressionChecker instance = new ExpressionChecker();

    private ExpressionChecker() {
    }

    protected void checkExpressions(List<RealCell> cells) {
        for (RealCell cell : cells) {
            if (!(cell.getContent() instanceof ExpressionContent)) {
                continue;
            }
            checkExpression(cell, cells);
        }
    }

    private void checkExpression(RealCell cell, List<RealCell> cells) {
        ExpressionContent expressionContent = (ExpressionContent) cell.getContent();
        if (expressionContent.getExpr() == null) {
            throw new InfoException("单元格【" + cell.getName() + "】中定义的表达式内容不能为空");
        }

        Set<String> relationCells = expressionContent.getExpr().getRelationCells();
        // A null set means the expression names no other cells, so there is nothing to check.
        if (relationCells == null) {
            return;
        }
        for (RealCell other : cells) {

            if (!relationCells.contains(other.getName())) {
                continue;
            }

            // Example: C's left parent is B and B's left parent is A; an expression in A that
            // names C fails, because the walk C to B to A reaches A.
            if (isAncestor(other, cell)) {
                throw new InfoException("[" + cell.getName() + "]中引用了名为[" + other.getName() + "]的单元格，[" + other.getName() + "]是[" + cell.getName() + "]的子格，不能在父格表达式内容中引用子格.");
            }
        }
    }

    //是否子孙格子
    private boolean isAncestor(RealCell descendantCell, RealCell ancestorCell) {
        // When a cell has a left parent, only that chain is followed and its top parent is never
        // tried. The top parent is checked only for cells that have no left parent.
        RealCell parent = descendantCell.getLeftCell();
        if (parent != null && parent == ancestorCell) {
            return true;
        }

        if (parent != null) {
            return isAncestor(parent, ancestorCell);
        }

        parent = descendantCell.getTopCell();
        if (parent != null && parent == ancestorCell) {
            return true;
        }
        if (parent != null) {
            return isAncestor(parent, ancestorCell);
        }

        return false;
    }
}
