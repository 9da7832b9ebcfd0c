package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.definition.cell.CellDefinition;
import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.definition.column.ColumnDefinition;
import com.dradador.report.core.definition.page.PageColumn;
import com.dradador.report.core.definition.row.RowDefinition;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.cell.iterate.DownIterateSuite;
import com.dradador.report.core.model.cell.iterate.RightIterateSuite;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.preprocess.cell.CellBuilder;
import com.dradador.report.core.runtime.preprocess.iterate.IterateConfig;
import com.dradador.report.core.util.CellLinkedList;
import com.dradador.report.core.util.PureLinkedList;
import com.dradador.report.core.util.Tools;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报表定义编译为报表模型（{@link Report}），报表计算以此为模板
 */
public class ReportDefinitionCompiler extends CellLocator {

    public static final ReportDefinitionCompiler instance = new ReportDefinitionCompiler();

    private static final String DEFAULT_PARENT = "default";

    private ReportDefinitionCompiler() {
    }

    public Report compile(ReportDefinition definition) {
        try {
            Map<Integer, Row> rowMap = new HashMap<>();
            PureLinkedList<Row> rows = buildRows(definition.getRows(), rowMap);

            Map<Integer, Column> columnMap = new HashMap<>();
            PureLinkedList<Column> columns = buildColumns(definition.getColumns(), columnMap);

            Report report = new Report(definition.getDatasources(), definition.getDatasets(), definition.getSetting(), rows, columns);

            buildCells(definition.getCells(), report, rowMap, columnMap);
            linkCells(report);
            resolveParents(report);
            buildIterateSuites(report, definition);

            ReportSettingBuilder.instance.apply(definition, report);

            report.setCellsOrder(CellDependencySorter.instance.orderCellNames(new ArrayList<>(), new ArrayList<>(report.getCells())));
            ExpressionChecker.instance.checkExpressions(report.getCells());
            report.buildNeedCells();
            RelationResolver.INSTANCE.resolveRelations(report);
            ParentFilterResolver.instance.resolveParentFilters(report);
            CollapseProcessor.instance.processCollapse(report);
            HtmlStyleBuilder.INSTANCE.buildStyleSheet(report, definition.getCells());
            ReportPreprocessor.INSTANCE.process(report);

            return report;
        } finally {
            ReportHolder.cleanCell();
            ReportHolder.cleanParsePosition();
            ReportHolder.clearReport();
        }
    }

    private PureLinkedList<Row> buildRows(List<RowDefinition> definitions, Map<Integer, Row> rowMap) {
        List<RowDefinition> sorted = new ArrayList<>(definitions);
        sorted.sort(Comparator.comparingInt(RowDefinition::getRowNumber));

        PureLinkedList<Row> rows = new PureLinkedList<>();
        for (RowDefinition rd : sorted) {
            Row row = new Row();
            row.setHeight(rd.getHeight());
            row.setOriginalRowNumber(rd.getRowNumber());
            row.setBand(rd.getBand());
            row.setHide(rd.isHide());
            row.setCells(new CellLinkedList());
            rows.add(row);
            rowMap.put((int) rd.getRowNumber(), row);
        }
        return rows;
    }

    private PureLinkedList<Column> buildColumns(List<ColumnDefinition> definitions, Map<Integer, Column> columnMap) {
        List<ColumnDefinition> sorted = new ArrayList<>(definitions);
        sorted.sort(Comparator.comparingInt(ColumnDefinition::getColumnNumber));

        PureLinkedList<Column> columns = new PureLinkedList<>();
        for (ColumnDefinition cd : sorted) {
            Column column = ColumnBuilder.instance.createColumn(cd);
            columns.add(column);
            columnMap.put((int) cd.getColumnNumber(), column);
        }
        return columns;
    }

    private void buildCells(List<CellDefinition> definitions, Report report, Map<Integer, Row> rowMap, Map<Integer, Column> columnMap) {
        List<CellDefinition> sorted = new ArrayList<>(definitions);
        sorted.sort(Comparator.comparingInt(CellDefinition::getRowNumber).thenComparingInt(CellDefinition::getColumnNumber));

        for (CellDefinition cd : sorted) {
            if (!cd.isVisible() && isCoveredBySpan(cd, sorted)) {
                // 被合并单元格覆盖的隐藏单元格不参与编译
                continue;
            }
            Row row = rowMap.get(cd.getRowNumber());
            Column column = columnMap.get(cd.getColumnNumber());
            if (row == null || column == null) {
                throw new InfoException("单元格【" + cd.getName() + "】所在的行【" + cd.getRowNumber() + "】或列【" + cd.getColumnNumber() + "】不存在");
            }

            RealCell cell = CellBuilder.instance.build(cd, report);
            cell.setRow(row);
            cell.setColumn(column);
            report.addCell(cell);

            if (cd.isForcePaging()) {
                row.setForcePaging(true);
            }
            if (cd.isForcePagingBefore()) {
                row.setForcePagingBefore(true);
            }
        }
    }

    private boolean isCoveredBySpan(CellDefinition cd, List<CellDefinition> definitions) {
        for (CellDefinition other : definitions) {
            if (other != cd && other.getRowNumber() <= cd.getRowNumber() && other.getColumnNumber() <= cd.getColumnNumber()
                    && other.getRowNumber() + Tools.processSpan(other.getRowspan()) >= cd.getRowNumber()
                    && other.getColumnNumber() + Tools.processSpan(other.getColspan()) >= cd.getColumnNumber()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 单元格按行、按列串成链表，合并单元格覆盖的位置放引用单元格
     */
    private void linkCells(Report report) {
        List<ReferenceCell> referenceCells = new ArrayList<>();
        Row row = report.getRows().first();
        while (row != null) {
            Column column = report.getColumns().first();
            while (column != null) {
                row.getCells().addRowCell(locateCell(row, column, report, referenceCells));
                column = column.next();
            }
            row = row.next();
        }

        Column column = report.getColumns().first();
        while (column != null) {
            ColumnBuilder.instance.fillColumnCells(column, report, referenceCells);
            column = column.next();
        }
    }

    private void resolveParents(Report report) {
        Map<String, RealCell> cellsByName = new HashMap<>();
        for (RealCell cell : report.getCells()) {
            cellsByName.put(cell.getName(), cell);
        }
        for (RealCell cell : report.getCells()) {
            cell.setLeftCell(resolveParent(cell, cell.getProperty().getLeftCellName(), cellsByName, true));
            cell.setTopCell(resolveParent(cell, cell.getProperty().getTopCellName(), cellsByName, false));
        }
    }

    /**
     * 父格：未设置或为default时取左侧（上方）最近的向下（向右）扩展单元格，none表示无父格
     */
    private RealCell resolveParent(RealCell cell, String name, Map<String, RealCell> cellsByName, boolean left) {
        if (name == null || name.isEmpty() || name.contentEquals(DEFAULT_PARENT)) {
            return findDefaultParent(cell, left);
        }
        RealCell parent = cellsByName.get(name);
        if (parent == cell) {
            return null;
        }
        return parent;
    }

    private RealCell findDefaultParent(RealCell cell, boolean left) {
        ExpandType parentType = left ? ExpandType.down : ExpandType.right;
        Cell current = left ? cell.getRow().getCells().getRowFirst() : cell.getColumn().getCells().getColumnFirst();
        RealCell parent = null;
        while (current != null) {
            RealCell real = current instanceof ReferenceCell ? ((ReferenceCell) current).getRefCell() : (RealCell) current;
            if (real == cell) {
                break;
            }
            if (real != null && parentType.equals(real.getProperty().getExpandType())) {
                parent = real;
            }
            current = left ? current.nextRowCell : current.nextColumnCell;
        }
        return parent;
    }

    private void buildIterateSuites(Report report, ReportDefinition definition) {
        String pageColumnCell = null;
        if (definition.getPageSetting() != null) {
            PageColumn pageColumn = definition.getPageSetting().getColumn();
            if (pageColumn != null && pageColumn.isEnable()) {
                pageColumnCell = pageColumn.getCell();
            }
        }

        for (RealCell cell : report.getCells()) {
            ExpandType expandType = cell.getProperty().getExpandType();
            boolean pageColumn = cell.getName().equals(pageColumnCell);
            if (ExpandType.down.equals(expandType)) {
                List<Row> rows = iterateRows(cell, report, true);
                cell.setIterateSuite(DownIterateSuite.newDownIterateSuite(rows));
                cell.getProperty().setIterateConfig(buildDownConfig(cell, rows, report));
                if (pageColumn) {
                    List<Column> columns = iterateColumns(cell, report, false);
                    cell.setColumnIterateSuite(RightIterateSuite.newRightIterateSuite(columns));
                    cell.getProperty().setColumnIterateConfig(buildRightConfig(cell, columns, report, false));
                }
            } else if (ExpandType.right.equals(expandType)) {
                List<Column> columns = iterateColumns(cell, report, true);
                cell.setIterateSuite(RightIterateSuite.newRightIterateSuite(columns));
                cell.getProperty().setIterateConfig(buildRightConfig(cell, columns, report, true));
                if (pageColumn) {
                    List<Row> rows = iterateRows(cell, report, false);
                    cell.setColumnIterateSuite(DownIterateSuite.newDownIterateSuite(rows));
                    cell.getProperty().setColumnIterateConfig(buildDownConfig(cell, rows, report));
                }
            }
        }
    }

    /**
     * 扩展行：单元格及其子格（左父格链上有该单元格）所占的连续行
     */
    private List<Row> iterateRows(RealCell cell, Report report, boolean leftChildren) {
        int min = cell.getRow().getOriginalRowNumber();
        int max = min + Tools.processSpan(cell.getRowspan());
        for (RealCell other : report.getCells()) {
            if (other != cell && other.isDescendantOf(cell, leftChildren)) {
                int start = other.getRow().getOriginalRowNumber();
                min = Math.min(min, start);
                max = Math.max(max, start + Tools.processSpan(other.getRowspan()));
            }
        }
        List<Row> rows = new ArrayList<>();
        Row row = report.getRows().first();
        while (row != null) {
            if (row.getOriginalRowNumber() >= min && row.getOriginalRowNumber() <= max) {
                rows.add(row);
            }
            row = row.next();
        }
        return rows;
    }

    /**
     * 扩展列：单元格及其子格（上父格链上有该单元格）所占的连续列
     */
    private List<Column> iterateColumns(RealCell cell, Report report, boolean topChildren) {
        int min = cell.getColumn().getOriginalColumnNumber();
        int max = min + Tools.processSpan(cell.getColspan());
        for (RealCell other : report.getCells()) {
            if (other != cell && other.isDescendantOf(cell, !topChildren)) {
                int start = other.getColumn().getOriginalColumnNumber();
                min = Math.min(min, start);
                max = Math.max(max, start + Tools.processSpan(other.getColspan()));
            }
        }
        List<Column> columns = new ArrayList<>();
        Column column = report.getColumns().first();
        while (column != null) {
            if (column.getOriginalColumnNumber() >= min && column.getOriginalColumnNumber() <= max) {
                columns.add(column);
            }
            column = column.next();
        }
        return columns;
    }

    private IterateConfig buildDownConfig(RealCell cell, List<Row> rows, Report report) {
        IterateConfig config = new IterateConfig();
        int first = rows.get(0).getOriginalRowNumber();
        int last = rows.get(rows.size() - 1).getOriginalRowNumber();
        for (Row row : rows) {
            Cell c = row.getCells().getRowFirst();
            while (c != null) {
                RealCell other = c instanceof ReferenceCell ? ((ReferenceCell) c).getRefCell() : (RealCell) c;
                if (other != cell) {
                    int start = other.getRow().getOriginalRowNumber();
                    int end = start + Tools.processSpan(other.getRowspan());
                    boolean inside = start >= first && end <= last;
                    classify(config, cell, other, inside, true, ExpandType.down, ExpandType.right);
                }
                c = c.nextRowCell;
            }
        }
        return config;
    }

    private IterateConfig buildRightConfig(RealCell cell, List<Column> columns, Report report, boolean topChildren) {
        IterateConfig config = new IterateConfig();
        int first = columns.get(0).getOriginalColumnNumber();
        int last = columns.get(columns.size() - 1).getOriginalColumnNumber();
        for (Column column : columns) {
            Cell c = column.getCells().getColumnFirst();
            while (c != null) {
                RealCell other = c instanceof ReferenceCell ? ((ReferenceCell) c).getRefCell() : (RealCell) c;
                if (other != cell) {
                    int start = other.getColumn().getOriginalColumnNumber();
                    int end = start + Tools.processSpan(other.getColspan());
                    boolean inside = start >= first && end <= last;
                    if (topChildren) {
                        classify(config, cell, other, inside, false, ExpandType.right, ExpandType.down);
                    } else if (!inside || cell.isDescendantOf(other, true)) {
                        config.addSpanCell(other.getName());
                    }
                }
                c = c.nextColumnCell;
            }
        }
        return config;
    }

    private void classify(IterateConfig config, RealCell cell, RealCell other, boolean inside, boolean left, ExpandType same, ExpandType opposite) {
        if (!inside || cell.isDescendantOf(other, left)) {
            // 跨出扩展区域或是扩展单元格的父格：增加跨度
            config.addSpanCell(other.getName());
        } else if (other.isDescendantOf(cell, left)) {
            // 子格：随扩展单元格复制并计算
            return;
        } else if (same.equals(other.getProperty().getExpandType())) {
            config.addReplenishCell(other.getName());
        } else if (opposite.equals(other.getProperty().getExpandType())) {
            config.addIndependentCell(other.getName());
        } else {
            config.addBlankCell(other.getName());
        }
    }
}
