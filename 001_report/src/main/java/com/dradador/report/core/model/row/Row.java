/*
 * A template row that is also a node in a doubly linked row chain, with a second pair of page
 * links kept beside the node links. newRow copies row-level settings into a blank row for an
 * iteration index, and after inserts a row into both chains and raises the report's row count. The
 * cell link list is walked through each cell's next-row-cell link. The lists of lazy, page,
 * span-collapse and paging-condition cells are created on the first add, so their getters return
 * null until then.
 */
package com.dradador.report.core.model.row;

import com.dradador.report.core.definition.row.Band;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.render.ConditionRender;
import com.dradador.report.core.runtime.build.CellEvalContext;
import com.dradador.report.core.runtime.build.expand.ExpandContext;
import com.dradador.report.core.util.CellLinkedList;
import com.dradador.report.core.util.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板行。
 * <p>
 * 行中包含一个单元格链表，并可通过{@link #newRow(int)}按迭代索引克隆出新行。
 */
public class Row extends Node<Row> {
    /**
     * 行高
     */
    private short height;
    /**
     * 计算后的行高
     */
    private Short computedHeight;
    /**
     * 行是否隐藏
     */
    private boolean hide;
    /**
     * 行中是否存在折叠单元格
     */
    private boolean existCollapseCell;
    /**
     * 行中是否存在跨行折叠单元格
     */
    private boolean existSpanCollapseCell;
    /**
     * 行中跨行折叠单元格
     */
    private List<RealCell> spanCollapseCells;
    /**
     * 行节点，仅迭代索引为0的新行会复制该节点
     */
    private Band band;
    /**
     * 行迭代索引
     */
    private int iterateIndex;
    /**
     * 行中跨行单元格中，最大的rowspan的值
     */
    private int maxCellRowspan;
    /**
     * 行号
     */
    private int rowNumber;
    /**
     * 行的原始行号
     */
    private short originalRowNumber;
    /**
     * 模板行的风格
     */
    private RowStyle style;
    /**
     * 延迟计算的单元格
     */
    private List<RealCell> lazyCells;
    /**
     * 行中拥有跨页构建的单元格，按单元格名称分组
     */
    private Map<String, List<RealCell>> pageCells;
    /**
     * 行中的单元格链表
     */
    private CellLinkedList cells;

    /**
     * 需要执行分页条件格式的单元格
     */
    private List<RealCell> pagingConditionRenderCells;
    /**
     * 标记该行是否强制分页
     */
    private boolean forcePaging;
    /**
     * 标记该行之前是否强制分页
     */
    private boolean forcePagingBefore;
    /**
     * 最近一次按大于0的迭代索引克隆出的行，供复用
     */
    private Row iterateRow;
    /**
     * 页下一行
     */
    protected Row pageNext;
    /**
     * 页上一行
     */
    protected Row pagePrev;

    /**
     * Builds a row carrying only height, hide, both force-paging flags, both collapse flags and
     * the original row number; the cells, style, computed height, row number, max rowspan and cell
     * lists stay empty for the caller to fill. Only the latest clone for an index above 0 is
     * cached. For example, calls with 1, 2 and 1 build three rows, because the cached row holds
     * index 2 by the third call. Index 0 always builds a fresh, uncached row, and only that row
     * receives the band.
     */
    public Row newRow(int iterateIndex) {
        if (iterateIndex > 0) {
            if (iterateRow != null && iterateRow.getIterateIndex() == iterateIndex) {
                return iterateRow;
            }
        }
        Row newRow = new Row();
        newRow.setHeight(this.height);
        newRow.setHide(this.hide);
        newRow.setForcePaging(this.forcePaging);
        newRow.setForcePagingBefore(this.forcePagingBefore);
        newRow.setExistCollapseCell(this.existCollapseCell);
        newRow.setExistSpanCollapseCell(existSpanCollapseCell);

        if (iterateIndex == 0) {
            newRow.setBand(this.band);
        }

        newRow.setIterateIndex(iterateIndex);
        newRow.setOriginalRowNumber(this.originalRowNumber);

        if (iterateIndex > 0) {
            iterateRow = newRow;
        }

        return newRow;
    }

    /**
     * Links the given row in directly before this row, setting the node links and the page links
     * to the same neighbours. For example, with A linked to C, C.after(B) gives A.next = B, B.prev
     * = A, B.next = C and C.prev = B. Any page links the row or its neighbours had before are
     * overwritten.
     */
    @Override
    public void after(Row row, ExpandContext expandContext) {
        // When this row has no predecessor, the inserted row ends up with null prev and pagePrev.
        if (prev != null) {
            prev.next = row;
            prev.pageNext = row;
        }
        row.prev = prev;
        row.pagePrev = prev;

        row.next = this;
        row.pageNext = this;

        prev = row;
        pagePrev = row;

        // The report's row collection grows by one for each insertion.
        expandContext.getReportInstance().getRows().riseSize();
    }

    /**
     * Walks from the row's first cell through each cell's next-row-cell link and releases data
     * only on RealCell instances; other cells are skipped. It needs the cell list to be set.
     */
    public void releaseData() {
        Cell cell = cells.getRowFirst();
        while (cell != null) {
            if (cell instanceof RealCell) {
                ((RealCell) cell).releaseData();
            }
            cell = cell.nextRowCell;
        }
    }

    public Row pageNext() {
        return pageNext;
    }

    /**
     * Clears only the forward page link, so a walk through pageNext() stops at this row while the
     * node chain's next link is unchanged.
     */
    public void abortPageRowNext() {
        this.pageNext = null;
    }

    /**
     * Keeps the largest value seen, so lower values are ignored. For example, 3 then 2 leaves 3,
     * and the value cannot be lowered through this setter.
     */
    public void setMaxCellRowspan(int maxCellRowspan) {
        if (maxCellRowspan > this.maxCellRowspan) {
            this.maxCellRowspan = maxCellRowspan;
        }
    }

    public void setPageNext(Row pageNext) {
        this.pageNext = pageNext;
    }

    public void setPagePrev(Row pagePrev) {
        this.pagePrev = pagePrev;
    }

    public int getMaxCellRowspan() {
        return maxCellRowspan;
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(short height) {
        this.height = height;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public Short getComputedHeight() {
        return computedHeight;
    }

    public void setComputedHeight(Short computedHeight) {
        this.computedHeight = computedHeight;
    }

    public Band getBand() {
        return band;
    }

    public void setBand(Band band) {
        this.band = band;
    }

    public boolean isForcePaging() {
        return forcePaging;
    }

    public void setForcePaging(boolean forcePaging) {
        this.forcePaging = forcePaging;
    }

    public boolean isForcePagingBefore() {
        return forcePagingBefore;
    }

    public void setForcePagingBefore(boolean forcePagingBefore) {
        this.forcePagingBefore = forcePagingBefore;
    }

    public int getIterateIndex() {
        return iterateIndex;
    }

    public void setIterateIndex(int iterateIndex) {
        this.iterateIndex = iterateIndex;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public short getOriginalRowNumber() {
        return originalRowNumber;
    }

    public void setOriginalRowNumber(short originalRowNumber) {
        this.originalRowNumber = originalRowNumber;
    }

    public CellLinkedList getCells() {
        return cells;
    }

    public void setCells(CellLinkedList cells) {
        this.cells = cells;
    }

    public List<RealCell> getLazyCells() {
        return lazyCells;
    }

    /**
     * The list is created on the first call, so getLazyCells returns null for a row that has no
     * lazy cells.
     */
    public void addLazyCell(RealCell cell) {
        if (this.lazyCells == null) {
            this.lazyCells = new ArrayList<>();
        }
        this.lazyCells.add(cell);
    }

    /**
     * Groups cells by their name, and cells sharing a name are kept in insertion order in one
     * list. The map itself stays null until the first call.
     */
    public void addPageCell(RealCell cell) {
        if (pageCells == null) {
            pageCells = new HashMap<>();
        }
        String cellName = cell.getName();
        List<RealCell> cells = pageCells.get(cellName);
        if (cells == null) {
            cells = new ArrayList<>();
            pageCells.put(cellName, cells);
        }
        cells.add(cell);
    }

    /**
     * Does nothing when no cells were registered, and skips cells without a paging condition
     * render. The context's cell is set before each execute, so afterwards it still points at the
     * last cell that was run.
     */
    public void executePagingConditionRenderCells(CellEvalContext cellEvalContext) {
        if (pagingConditionRenderCells == null) return;
        for (RealCell cell : pagingConditionRenderCells) {
            ConditionRender conditionRender = cell.getPagingConditionRender();
            if (conditionRender == null) continue;
            cellEvalContext.setCell(cell);
            conditionRender.execute(cellEvalContext);
        }
    }

    public void addPagingConditionRenderCell(RealCell cell) {
        if (pagingConditionRenderCells == null) {
            pagingConditionRenderCells = new ArrayList<>();
        }
        pagingConditionRenderCells.add(cell);
    }

    public Map<String, List<RealCell>> getPageCells() {
        return pageCells;
    }

    public RowStyle getStyle() {
        return style;
    }

    public void setStyle(RowStyle style) {
        this.style = style;
    }

    public boolean isExistCollapseCell() {
        return existCollapseCell;
    }

    public void setExistCollapseCell(boolean existCollapseCell) {
        this.existCollapseCell = existCollapseCell;
    }


    public List<RealCell> getSpanCollapseCells() {
        return spanCollapseCells;
    }

    /**
     * Adding to this list does not set existSpanCollapseCell; that flag is kept apart and is the
     * one newRow copies.
     */
    public void addSpanCollapseCell(RealCell cell) {
        if (spanCollapseCells == null) {
            spanCollapseCells = new ArrayList<>();
        }
        spanCollapseCells.add(cell);
    }

    public boolean isExistSpanCollapseCell() {
        return existSpanCollapseCell;
    }

    public void setExistSpanCollapseCell(boolean existSpanCollapseCell) {
        this.existSpanCollapseCell = existSpanCollapseCell;
    }
}
