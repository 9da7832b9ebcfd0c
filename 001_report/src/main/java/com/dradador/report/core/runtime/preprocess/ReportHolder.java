/*
 * Keeps per-thread parse state: the report being processed, the cell whose content is being
 * parsed, the parse position, and a temporary list of collected cell references.
 * addCurrentRelationCell sends each referenced cell name to the first target that applies. That is
 * the current cell's relation list, then the temporary list when the position is Dataset, then the
 * report itself. Values stay on the thread until the matching clear, clean or remove call is made.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.RelationCell;

import java.util.ArrayList;
import java.util.List;

public class ReportHolder {
    private static final ThreadLocal<Report> report = new ThreadLocal<>();
    private static final ThreadLocal<RealCell> currentCell = new ThreadLocal<>();
    private static final ThreadLocal<ParsePosition> parsePosition = new ThreadLocal<>();
    private static final ThreadLocal<List<RelationCell>> relationCells = new ThreadLocal<>();

    public static Report getReport() {
        return report.get();
    }

    public static void setReport(Report r) {
        report.set(r);
    }

    protected static void clearReport() {
        report.remove();
    }

    public static ParsePosition getParsePosition() {
        return parsePosition.get();
    }

    public static void setParsePosition(ParsePosition p) {
        parsePosition.set(p);
    }

    public static void cleanParsePosition() {
        parsePosition.remove();
    }

    public static RealCell getCurrentCell() {
        return currentCell.get();
    }

    public static void setCurrentCell(RealCell r) {
        currentCell.set(r);
    }

    public static void addCurrentRelationCell(String name) {
        List<RelationCell> cells = getCurrentRelationCells();

        //当前单元格的依赖单元格
        if (cells != null) {
            cells.add(new RelationCell(name));
            return;
        }

        ParsePosition p = getParsePosition();

        //需要用临时单元格收集
        if (p != null && p.equals(ParsePosition.Dataset)) {
            // Passing false leaves the list attached so later names are appended to it;
            // getRelationcells(true) returns the list and detaches it from the thread.
            cells = getRelationcells(false);
            if (cells == null) {
                cells = new ArrayList<>();
                relationCells.set(cells);
            }
            cells.add(new RelationCell(name));
            return;
        }

        //报表级别单元格坐标
        if (getReport() != null) {
            getReport().addNeedAppendToReportCell(name);
        }

    }

    //获取临时单元格
    public static List<RelationCell> getRelationcells(boolean removed) {
        List<RelationCell> cells = relationCells.get();
        if (removed) {
            relationCells.remove();
        }
        return cells;
    }

    //获取单元格直接依赖其它单元格列表
    public static List<RelationCell> getCurrentRelationCells() {
        RealCell cell = getCurrentCell();
        if (cell == null) {
            return null;
        }
        List<RelationCell> cells = cell.getProperty().getRelationCells();
        // The list is created on the cell's property on first use, so later calls for the same
        // cell return the same list.
        if (cells == null) {
            cells = new ArrayList<>();
            cell.getProperty().setRelationCells(cells);
        }
        return cells;
    }

    public static void cleanCell() {
        currentCell.remove();
    }
}
