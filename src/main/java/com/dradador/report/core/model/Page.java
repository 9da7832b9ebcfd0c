package com.dradador.report.core.model;

import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.page.PageHeaderFooter;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.model.watermaker.PageWatermaker;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.build.ReportBuilder;
import com.dradador.report.core.runtime.build.paging.PageRowCopier;
import com.dradador.report.core.runtime.build.paging.PageRows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分页后的一页：从首行到末行（以 pageNext 相连），含重复的表头、表尾行
 */
public class Page {

    private Row firstRow;

    private Row lastRow;

    private final Column firstColumn;

    private final int pageNumber;

    // 本页可见的行数
    private int rowSize;

    // 本页已含有的重复行（原始行号）
    private final Set<Short> repeatRowNumbers = new HashSet<>();

    private final List<Row> lazyRows = new ArrayList<>();

    private Map<String, List<RealCell>> pageCellsMap;

    private PageWatermaker watermaker;

    private PageHeaderFooter perPageHeaderFooter;

    private PageHeaderFooter firstPageHeaderFooter;

    private PageHeaderFooter lastPageHeaderFooter;

    private PageHeaderFooter evenPageHeaderFooter;

    private PageHeaderFooter oddPageHeaderFooter;

    public Page(Row firstRow, Column firstColumn, int pageNumber) {
        this.firstRow = firstRow;
        this.firstColumn = firstColumn;
        this.pageNumber = pageNumber;
    }

    public void increaseRowSize(Row row) {
        if (!row.isHide()) {
            rowSize++;
        }
    }

    /**
     * 记录本页中已有的重复行，分页时不再重复添加
     */
    public void addRepeatRowOriginalRowNumber(Row row) {
        if (row.getBand() != null) {
            repeatRowNumbers.add(row.getOriginalRowNumber());
        }
    }

    public boolean repeatRowExist(Row row) {
        return repeatRowNumbers.contains(row.getOriginalRowNumber());
    }

    /**
     * 加上重复的表头行（页首）和表尾行（页尾），并截断本页的行链
     */
    public void addRepeatRows(List<Row> headerRows, List<Row> footerRows) {
        PageRows footer = PageRowCopier.INSTANCE.copyRows(footerRows, this);
        if (footer != null) {
            lastRow.setPageNext(footer.getFirstRow());
            footer.getFirstRow().setPagePrev(lastRow);
            lastRow = footer.getLastRow();
            addRepeatRowsInfo(footer);
        }
        lastRow.abortPageRowNext();

        PageRows header = PageRowCopier.INSTANCE.copyRows(headerRows, this);
        if (header != null) {
            header.getLastRow().setPageNext(firstRow);
            firstRow.setPagePrev(header.getLastRow());
            firstRow = header.getFirstRow();
            addRepeatRowsInfo(header);
        }
    }

    private void addRepeatRowsInfo(PageRows rows) {
        Row row = rows.getFirstRow();
        while (row != null) {
            increaseRowSize(row);
            if (rows.isContainsLazy()) {
                addLazyRow(row);
            }
            if (row == rows.getLastRow()) {
                break;
            }
            row = row.pageNext();
        }
    }

    public void addPageCells(Map<String, List<RealCell>> cells) {
        if (pageCellsMap == null) {
            pageCellsMap = new HashMap<>();
        }
        for (Map.Entry<String, List<RealCell>> entry : cells.entrySet()) {
            pageCellsMap.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).addAll(entry.getValue());
        }
    }

    /**
     * 记录含分页后才计算的单元格的行
     *
     * @return 该行含有此类单元格
     */
    public boolean addLazyRow(Row row) {
        if (row.getLazyCells() == null || row.getLazyCells().isEmpty()) {
            return false;
        }
        lazyRows.add(row);
        return true;
    }

    /**
     * 分页后计算本页中依赖页信息的单元格
     */
    public void executeLazyCells(ExecutionContext context) {
        for (Row row : lazyRows) {
            for (RealCell cell : row.getLazyCells()) {
                ExpandType expandType = cell.getProperty().getExpandType();
                if (expandType != null && !expandType.equals(ExpandType.none)) {
                    continue;
                }
                context.resetCell(cell);
                ReportBuilder.instance.processCell(context);
            }
        }
    }

    public Row getFirstRow() {
        return firstRow;
    }

    public Row getLastRow() {
        return lastRow;
    }

    /**
     * 设置末行，并把首行到末行以 pageNext 串起来
     */
    public void setLastRow(Row lastRow) {
        this.lastRow = lastRow;
        Row row = firstRow;
        while (row != null && row != lastRow) {
            Row next = row.next();
            row.setPageNext(next);
            if (next != null) {
                next.setPagePrev(row);
            }
            row = next;
        }
    }

    public Column getFirstColumn() {
        return firstColumn;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalRows() {
        return rowSize;
    }

    public Map<String, List<RealCell>> getPageCellsMap() {
        return pageCellsMap;
    }

    public PageWatermaker getWatermaker() {
        return watermaker;
    }

    public void setWatermaker(PageWatermaker watermaker) {
        this.watermaker = watermaker;
    }

    public PageHeaderFooter getPerPageHeaderFooter() {
        return perPageHeaderFooter;
    }

    public void setPerPageHeaderFooter(PageHeaderFooter perPageHeaderFooter) {
        this.perPageHeaderFooter = perPageHeaderFooter;
    }

    public PageHeaderFooter getFirstPageHeaderFooter() {
        return firstPageHeaderFooter;
    }

    public void setFirstPageHeaderFooter(PageHeaderFooter firstPageHeaderFooter) {
        this.firstPageHeaderFooter = firstPageHeaderFooter;
    }

    public PageHeaderFooter getLastPageHeaderFooter() {
        return lastPageHeaderFooter;
    }

    public void setLastPageHeaderFooter(PageHeaderFooter lastPageHeaderFooter) {
        this.lastPageHeaderFooter = lastPageHeaderFooter;
    }

    public PageHeaderFooter getEvenPageHeaderFooter() {
        return evenPageHeaderFooter;
    }

    public void setEvenPageHeaderFooter(PageHeaderFooter evenPageHeaderFooter) {
        this.evenPageHeaderFooter = evenPageHeaderFooter;
    }

    public PageHeaderFooter getOddPageHeaderFooter() {
        return oddPageHeaderFooter;
    }

    public void setOddPageHeaderFooter(PageHeaderFooter oddPageHeaderFooter) {
        this.oddPageHeaderFooter = oddPageHeaderFooter;
    }
}
