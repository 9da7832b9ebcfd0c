/*
 * Represents one row of the expanded report. It holds height, visibility, paging flags, its band
 * and its cells, plus lists of cells that need later work: lazy cells, cross-page cells,
 * paging-condition renders and span collapse cells. Rows are chained twice, through Node's
 * next/prev and through pageNextRow/pagePrevRow for paging. after() links a row into both chains
 * and raises the report's row count, while abortPageRowNext cuts only the paging link. newRow
 * makes a copy of this row for expansion and reuses the latest copy for a repeated iterate index.
 */
package com.dradador.report.core.model.row;

import com.dradador.report.core.definition.row.Band;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.render.ConditionRender;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.expand.ExpandContext;
import com.dradador.report.core.util.CellLinkedList;
import com.dradador.report.core.util.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Row extends Node<Row> {

    /**
     * 行高度
     */
    private short height;

    /**
     * 行已校准高度
     */
    private Short computedHeight;

    /**
     * 隐藏
     */
    private boolean hide;

    /**
     * newRow copies both collapse flags into every new row. spanCollapseCells, like lazyCells and
     * pageCells, stays null until the first add, so callers of the getters must handle null.
     */
    private boolean existCollapseCell;

    private boolean existSpanCollapseCell;

    private List<RealCell> spanCollapseCells;

    /**
     * 行所在的区域
     */
    private Band band;

    // 展开的迭代Index（不展开为0）
    private int iterateIndex;

    // 最大下压行
    private int maxCellRowspan;

    /**
     * 行号
     */
    private int rowNumber;

    /**
     * 原始行号
     */
    private short originalRowNumber;

    /**
     * 样式
     */
    private RowStyle style;

    /**
     * 需要延迟处理的单元格
     */
    private List<RealCell> lazyCells;

    /**
     * 需要跨页处理的单元格
     */
    private Map<String, List<RealCell>> pageCells;

    /**
     * 行的单元格列表
     */
    private CellLinkedList cells;

    // 分页条件实时渲染单元格
    private List<RealCell> pagingConditionRenderCells;

    /**
     * 在后面是否必须强制分页
     */
    private boolean forcePaging;

    /**
     * 在前面是否必须强制分页
     */
    private boolean forcePagingBefore;

    /**
     * Holds the latest row that newRow built for a positive iterate index.
     */
    private Row lastIterateRow;

    /**
     * abortPageRowNext clears only this link and leaves Node's next untouched, so the main chain
     * survives a page break.
     */
    protected Row pageNextRow;// 下一行

    protected Row pagePrevRow;// 上一行

    /**
     * The copy takes height, hide, both paging flags, both collapse flags and the original row
     * number, but not cells, style, row number or computed height, and the band only when the
     * index is 0. Example: newRow(2) called twice returns the same Row, but newRow(2), newRow(3),
     * newRow(2) builds three rows because only the latest is remembered. An index of 0 always
     * gives a new row.
     */
    public Row newRow(int iterateIndex) {
        if (iterateIndex > 0 && lastIterateRow != null && lastIterateRow.getIterateIndex() == iterateIndex) {
            return lastIterateRow;
        }

        Row r = new Row();
        r.setHeight(height);
        r.setHide(hide);
        r.setForcePaging(forcePaging);
        r.setForcePagingBefore(forcePagingBefore);
        r.setExistCollapseCell(existCollapseCell);
        r.setExistSpanCollapseCell(existSpanCollapseCell);

        if (iterateIndex == 0) {
            r.setBand(band);
        }
        r.setIterateIndex(iterateIndex);
        r.setOriginalRowNumber(originalRowNumber);

        if (iterateIndex > 0) {
            lastIterateRow = r;
        }

        return r;
    }

    /**
     * First the old successor's back links are pointed at row, then row is linked forward to that
     * successor and back to this row, and last this row is linked forward to row. Both chains are
     * changed in the same steps, and each insert raises the report row count by one.
     */
    @Override
    public void after(Row row, ExpandContext context) {
        if (next != null) {
            next.prev = row;
            next.pagePrevRow = row;
        }

        row.next = next;
        row.pageNextRow = next;
        row.prev = this;
        row.pagePrevRow = this;

        next = row;
        pageNextRow = row;
        context.getReport().getRows().riseSize();
    }

    /**
     * Walks the cells from getRowFirst along nextRowCell and releases data only on RealCell
     * instances. cells must be set before this is called.
     */
    public void releaseData() {
        Cell rc = cells.getRowFirst();
        while (rc != null) {
            if (rc instanceof RealCell) {
                RealCell rcell = (RealCell) rc;
                rcell.releaseData();
            }
            rc = rc.nextRowCell;
        }
    }

    /**
     * 当前行跨页后的下一行
     * @return Row
     */
    public Row pageNext() {
        return pageNextRow;
    }


    /**
     * 处理跨页后行指向问题 换页后当前行的下一行
     */
    public void abortPageRowNext() {
        pageNextRow = null;
    }


    /**
     * Keeps the largest value seen: calls with 3 then 2 leave 3. The field starts at 0, so values
     * of 0 or less never change it.
     */
    public void setMaxCellRowspan(int maxCellRowspan) {
        if (maxCellRowspan > this.maxCellRowspan) {
            this.maxCellRowspan = maxCellRowspan;
        }
    }

    public void setPageNext(Row pageNextRow) {
        this.pageNextRow = pageNextRow;
    }

    public void setPagePrev(Row pagePrevRow) {
        this.pagePrevRow = pagePrevRow;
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

    public void addLazyCell(RealCell cell) {
        if (lazyCells == null) {
            lazyCells = new ArrayList<>();
        }
        lazyCells.add(cell);
    }

    /**
     * Groups cells by name, so cells with the same name share one list in the order they were
     * added.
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
     * Before running each cell's render, the method calls resetCell on the context so the render
     * executes with that cell as the current cell. Cells without a render are skipped, and nothing
     * runs if no cells were registered.
     */
    public void executePagingConditionRenderCells(ExecutionContext context) {
        if (pagingConditionRenderCells == null) {
            return;
        }

        for (RealCell pageCell : pagingConditionRenderCells) {
            ConditionRender rc = pageCell.getPagingConditionRender();
            if (rc == null) {
                continue;
            }

            context.resetCell(pageCell);
            rc.execute(context);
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
