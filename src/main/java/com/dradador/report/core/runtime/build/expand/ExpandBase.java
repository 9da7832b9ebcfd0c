package com.dradador.report.core.runtime.build.expand;

import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.cell.CellProperty;
import com.dradador.report.core.model.cell.RealCell;

/**
 * 扩展时复制单元格的公共操作
 */
public abstract class ExpandBase {

    /**
     * 向下扩展时，单元格的左父格链上有正在扩展的单元格，则随之复制并重新计算
     */
    protected boolean isDependentCell(RealCell cell, ExpandContext context) {
        return cell.isDescendantOf(context.getOriginCell(), true);
    }

    /**
     * 向右扩展时，单元格的上父格链上有正在扩展的单元格，则随之复制并重新计算
     */
    protected boolean isStandalone(RealCell cell, ExpandContext context) {
        return cell.isDescendantOf(context.getOriginCell(), false);
    }

    /**
     * 分页阶段（页内计算）复制出的单元格不再加入计算
     */
    protected boolean isOutOfScope(Page scope, RealCell cell) {
        return scope != null;
    }

    protected boolean shouldSkip(Page page, RealCell cell) {
        return isOutOfScope(page, cell);
    }

    /**
     * 补位单元格：不计算，等待其原始单元格扩展时填入数据
     */
    protected void initReplenishCell(RealCell cell) {
        cell.setProcessed(true);
        cell.setValue(null);
    }

    protected void processCell(RealCell cell) {
        initReplenishCell(cell);
    }

    /**
     * 向下扩展复制的单元格，父格若在本次扩展中也被复制，则改为关联新的父格
     */
    protected void attachParentCell(RealCell cell, ExpandContext context) {
        attachParents(cell, context);
    }

    /**
     * 向右扩展复制的单元格，父格若在本次扩展中也被复制，则改为关联新的父格
     */
    protected void expandCell(RealCell cell, ExpandContext context) {
        attachParents(cell, context);
    }

    private void attachParents(RealCell cell, ExpandContext context) {
        RealCell left = recentCopy(cell.getLeftCell(), context);
        if (left != null) {
            cell.setLeftCell(left);
        }
        RealCell top = recentCopy(cell.getTopCell(), context);
        if (top != null) {
            cell.setTopCell(top);
        }
        linkParents(cell);
    }

    private RealCell recentCopy(RealCell parent, ExpandContext context) {
        if (parent == null) {
            return null;
        }
        RealCell copy = parent.getRecentNewCell();
        if (copy != null && copy.getIterateIndex() == context.getIterateIndex()) {
            return copy;
        }
        return null;
    }

    /**
     * 新单元格登记到引用它的父格的子单元格集合中
     */
    protected void linkParents(RealCell cell) {
        CellProperty property = cell.getProperty();
        if (property.getleftParentCells() != null) {
            linkRowParents(cell.getLeftCell(), cell, 0);
        }
        if (property.getTopParentCells() != null) {
            linkColumnParents(cell.getTopCell(), cell, 0);
        }
    }

    private void linkRowParents(RealCell parent, RealCell cell, int count) {
        while (parent != null) {
            CellProperty property = cell.getProperty();
            if (property.leftParentCellContains(parent.getName())) {
                parent.addRowChildCell(cell);
                count++;
                if (count >= property.getleftParentCells().size()) {
                    return;
                }
            }
            parent = parent.getLeftCell();
        }
    }

    private void linkColumnParents(RealCell parent, RealCell cell, int count) {
        while (parent != null) {
            CellProperty property = cell.getProperty();
            if (property.topParentCellContains(parent.getName())) {
                parent.addColumnChildCell(cell);
                count++;
                if (count >= property.getTopParentCells().size()) {
                    return;
                }
            }
            parent = parent.getTopCell();
        }
    }
}
