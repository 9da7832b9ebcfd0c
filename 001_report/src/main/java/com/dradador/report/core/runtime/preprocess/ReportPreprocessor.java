package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.definition.fill.submit.ValueType;
import com.dradador.report.core.expression.fe.FillExpression;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.ExpressionContent;
import com.dradador.report.core.model.cell.iterate.DownIterateSuite;
import com.dradador.report.core.model.cell.iterate.IterateSuite;
import com.dradador.report.core.model.cell.iterate.RightIterateSuite;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.fill.submit.Submit;
import com.dradador.report.core.model.fill.submit.SubmitField;
import com.dradador.report.core.model.operation.CellDatum;
import com.dradador.report.core.model.operation.Operation;
import com.dradador.report.core.model.operation.column.ColumnOperation;
import com.dradador.report.core.model.operation.row.RowCellData;
import com.dradador.report.core.model.operation.row.RowOperation;
import com.dradador.report.core.model.row.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @description: 报表预处理器
 */
public class ReportPreprocessor {
    /**
     * Single shared instance; the class has no fields, so each call works only on the report
     * passed in.
     */
    public static final ReportPreprocessor INSTANCE = new ReportPreprocessor();

    /**
     * Private so that INSTANCE is the only instance.
     */
    private ReportPreprocessor() {
    }

    /**
     * 预处理
     */
    protected void process(Report report) {
        // A report without fill configuration gets no submit ordering and none of the three
        // per-cell maps; those report maps are left unset here.
        if (report.getFill() == null) {
            return;
        }

        // Submit fields are reordered first, then the per-cell operation, expression and
        // new-cell-strategy maps are built from report.getCells().
        processSubmits(report); // 处理数据提交组件
        buildCellMaps(report);
    }

    /**
     * Builds three lookup maps keyed by cell name from the report's real cells and stores them on
     * the report through its setters.
     */
    private void buildCellMaps(Report report) {
        Map<String, Operation> cellsOperationMap = new HashMap<>(); //cellName对应的Operation
        Map<String, FillExpression> cellsExpressionMap = new HashMap<>();//cellName 对应的公式对象
        Map newCellStrategyMap = new HashMap<>();//新增单元格名对应的新增策略

        List<RealCell> cells = report.getCells();
        // Each real cell is checked on its own and may land in any combination of the three maps;
        // because keys are cell names, a later cell with the same name replaces an earlier entry.
        for (RealCell cell : cells) {
            Operation operation = this.createOperation(cell);
            if (operation != null) {
                cellsOperationMap.put(cell.getName(), operation);
            }
            FillExpression fillExpression = this.createFillExpression(cell);
            if (fillExpression != null) {
                cellsExpressionMap.put(cell.getName(), fillExpression);
            }

            // Only cells with a non-null strategy are recorded; the map is raw-typed, so the
            // strategy's type is not checked here.
            if (cell.getProperty().getNewCellStrategy() != null) {
                newCellStrategyMap.put(cell.getName(), cell.getProperty().getNewCellStrategy());
            }
        }

        report.setCellsOperationMap(cellsOperationMap);
        report.setCellsExpressionMap(cellsExpressionMap);
        report.setNewCellStrategyMap(newCellStrategyMap);
    }

    /**
     * Builds the data a cell needs to expand: a RowOperation over the iterate rows for a downward
     * suite, otherwise a ColumnOperation over the iterate columns. Returns null when the expand
     * type is missing or none, which keeps the cell out of cellsOperationMap.
     */
    private Operation createOperation(RealCell cell) {
        ExpandType expandType = cell.getProperty().getExpandType();
        if (expandType == null || expandType.equals(ExpandType.none)) {
            return null;
        }

        String cellName = cell.getName();
        IterateSuite iterateSuite = cell.getIterateSuite();
        int selfCellIndex = 0;
        // Shared across all rows or columns of the suite: the first time a cell name appears it
        // gets a CellDatum, and later appearances only grow that datum's span.
        Map<String, CellDatum> cellDatumMap = new HashMap<>();
        // 下扩展操作
        if (iterateSuite instanceof DownIterateSuite) {
            DownIterateSuite downIterateSuite = (DownIterateSuite) iterateSuite;
            List<RowCellData> rowCellDatas = new ArrayList<>();
            Row[] iterateRows = downIterateSuite.getIterateRows();
            // A suite with no row array falls back to its single iterate row, so the loop below
            // runs once.
            if (iterateRows == null) {
                iterateRows = new Row[]{downIterateSuite.getSingleIterateRow()};
            }

            int rowIndex = 0;
            for (Row row : iterateRows) {
                // 处理行
                List<CellDatum> rowCells = new ArrayList<>();
                // One RowCellData is made per iterate row, keyed by the row's original number, and
                // it is added even if every cell in that row was already seen.
                RowCellData rowCellData = new RowCellData(row.getOriginalRowNumber(), rowCells);
                rowCellDatas.add(rowCellData);
                Cell realCell = row.getCells().getRowFirst();
                while (realCell != null) {
                    if (cellDatumMap.containsKey(realCell.getName())) {
                        CellDatum currentCellDatum = cellDatumMap.get(realCell.getName());
                        // Span cells start with rowspan 1, and each further iterate row they
                        // appear in adds one; a span cell covering three iterate rows ends with
                        // rowspan 3. The zero guard treats an unset span as 1. A repeated non-span
                        // cell is skipped and keeps the rowspan copied from its original.
                        if (currentCellDatum.isSpanCell()) {
                            int rowSpan = currentCellDatum.getRowspan();
                            if (rowSpan == 0) {
                                rowSpan = 1;
                            }
                            currentCellDatum.setRowspan(rowSpan + 1);
                        }
                        realCell = realCell.nextRowCell;
                        continue;
                    }

                    // Span status is decided against the expanding cell's span-cell config, not
                    // the config of the visited cell.
                    CellDatum cellDatum = createCellDatum(realCell, cell.getProperty().getIterateConfig().getSpanCells());
                    cellDatumMap.put(realCell.getName(), cellDatum);
                    rowCells.add(cellDatum);
                    // 记录单元格序号（处理标准单元格）
                    if (realCell.getName().contentEquals(cellName) == true) {
                        selfCellIndex = rowIndex;
                    }

                    realCell = realCell.nextRowCell;
                }
                rowIndex++;
            }
            // Independent cells become the condition-mapped fields and span cells the
            // in-order-mapped fields; a null config list yields an empty list.
            List<String> conditionMappingFieldsList = new ArrayList<>();
            if (cell.getProperty().getIterateConfig().getIndependentCells() != null) {
                conditionMappingFieldsList.addAll(cell.getProperty().getIterateConfig().getIndependentCells());
            }

            List<String> inOrderMappingFieldsList = new ArrayList<>();
            if (cell.getProperty().getIterateConfig().getSpanCells() != null) {
                inOrderMappingFieldsList.addAll(cell.getProperty().getIterateConfig().getSpanCells());
            }

            return new RowOperation(cell.getName(), rowCellDatas, conditionMappingFieldsList, inOrderMappingFieldsList,
                    selfCellIndex);
        } else { // 右扩展操作
            // Any suite that is not a DownIterateSuite is handled as a right iterate suite.
            RightIterateSuite rightIterateSuite = (RightIterateSuite) iterateSuite;
            List<RowCellData> rowCellDatas = new ArrayList<>();
            // Groups the cells of all iterate columns by original row number, so cells from
            // different columns in the same row share one RowCellData; rowCellDatas keeps the rows
            // in first-seen order.
            Map<Integer, RowCellData> tempRowDataMap = new HashMap<>();
            Column[] iterateColumns = rightIterateSuite.getIterateColumns();
            if (iterateColumns == null) {
                iterateColumns = new Column[]{rightIterateSuite.getSingleIterateColumn()};
            }
            int columnIndex = 0;
            for (Column column : iterateColumns) {
                Cell realCell = column.getCells().getColumnFirst();
                while (realCell != null) {
                    if (cellDatumMap.containsKey(realCell.getName())) {
                        CellDatum currentCellDatum = cellDatumMap.get(realCell.getName());
                        // Column counterpart of the rowspan growth: each extra iterate column a
                        // span cell appears in adds one to its colspan.
                        if (currentCellDatum.isSpanCell()) {
                            int colSpan = currentCellDatum.getColspan();
                            if (colSpan == 0)
                                colSpan = 1;
                            currentCellDatum.setColspan(colSpan + 1);
                        }
                        realCell = realCell.nextColumnCell;
                        continue;
                    }
                    CellDatum cellDatum = createCellDatum(realCell, cell.getProperty().getIterateConfig().getSpanCells());
                    cellDatumMap.put(realCell.getName(), cellDatum);

                    // The short row number is widened to int for the map key; the same number is
                    // stored on the new RowCellData.
                    short rowNumber = realCell.getRow().getOriginalRowNumber();
                    RowCellData currentRowCellData;
                    if (tempRowDataMap.containsKey((int) rowNumber) == false) {
                        currentRowCellData = new RowCellData(rowNumber, new ArrayList<>());
                        rowCellDatas.add(currentRowCellData);
                        tempRowDataMap.put((int) rowNumber, currentRowCellData);
                    } else {
                        currentRowCellData = tempRowDataMap.get((int) rowNumber);
                    }

                    currentRowCellData.getCells().add(cellDatum);
                    // 记录单元格序号（处理标准单元格）
                    if (realCell.getName().contentEquals(cellName) == true) {
                        // Here the index counts iterate columns; for example it is 0 when the
                        // expanding cell is in the first iterate column.
                        selfCellIndex = columnIndex;
                    }
                    realCell = realCell.nextColumnCell;
                }
                columnIndex++;
            }

            List<String> conditionMappingFieldsList = new ArrayList<>();
            if (cell.getProperty().getIterateConfig().getIndependentCells() != null) {
                conditionMappingFieldsList.addAll(cell.getProperty().getIterateConfig().getIndependentCells());
            }

            List<String> inOrderMappingFieldsList = new ArrayList<>();
            if (cell.getProperty().getIterateConfig().getSpanCells() != null) {
                inOrderMappingFieldsList.addAll(cell.getProperty().getIterateConfig().getSpanCells());
            }

            return new ColumnOperation(cell.getName(), rowCellDatas, conditionMappingFieldsList,
                    inOrderMappingFieldsList, selfCellIndex);
        }
    }

    /**
     * Only cells whose content is an expression get a FillExpression, built through
     * newFillExpression on each call.
     */
    private FillExpression createFillExpression(RealCell cell) {
        Content content = cell.getContent();
        if (content instanceof ExpressionContent) {
            return ((ExpressionContent) content).getExpr().newFillExpression();
        }
        return null;
    }

    /**
     * 创建原始内容
     *
     * @param crossCell          交叉单元格
     * @param conditionFieldsSet 需按跨行/跨列处理的单元格名
     * @return cellDatum 单元格资料
     */
    private CellDatum createCellDatum(Cell crossCell, Set<String> conditionFieldsSet) {

        // The datum keeps the name of the cell as it was met in the row or column, even when its
        // properties and position come from the referenced cell below.
        CellDatum cellDatum = new CellDatum(crossCell.getName());

        // conditionFieldsSet receives the span-cell set from the iterate config; a null set marks
        // no cell as a span cell.
        if (conditionFieldsSet != null && conditionFieldsSet.contains(crossCell.getName()) == true) {
            cellDatum.setSpanCell(true);
        }

        RealCell realCell = null;
        if (crossCell instanceof ReferenceCell) {
            realCell = ((ReferenceCell) crossCell).getRefCell();
        } else {
            realCell = (RealCell) crossCell;
        }

        // Span cells start at 1x1 so that createOperation can grow them for each repeated row or
        // column. Other cells copy the original colspan and rowspan when those are set; otherwise
        // the datum's defaults stay.
        if (cellDatum.isSpanCell()) {
            cellDatum.setColspan(1);
            cellDatum.setRowspan(1);
        } else {
            if (realCell.getProperty().getOriginalColspan() != null)
                cellDatum.setColspan(realCell.getProperty().getOriginalColspan().shortValue());
            if (realCell.getProperty().getOriginalRowspan() != null)
                cellDatum.setRowspan(realCell.getProperty().getOriginalRowspan().shortValue());
        }

        cellDatum.setRowNumber(realCell.getRow().getOriginalRowNumber());
        cellDatum.setColumnNumber(realCell.getColumn().getOriginalColumnNumber());

        // The placeholder names default and none are not recorded, so only an explicit left or top
        // parent name reaches the datum.
        String leftCellName = realCell.getProperty().getLeftCellName();
        if (leftCellName != null && leftCellName.contentEquals("default") == false && !leftCellName.contentEquals("none")) {
            cellDatum.setLeft(leftCellName);
        }
        String topCellName = realCell.getProperty().getTopCellName();
        if (topCellName != null && topCellName.contentEquals("default") == false && !topCellName.contentEquals("none")) {
            cellDatum.setTop(topCellName);
        }

        // The datum is hidden when either its row or its column is hidden.
        if (realCell.getRow().isHide() == true || realCell.getColumn().isHide() == true) {
            cellDatum.setHide(true);
        }

        return cellDatum;
    }

    /**
     * Every submit of the fill is processed in list order.
     */
    private void processSubmits(Report report) {
        List<Submit> submits = report.getFill().getSubmits();
        for (Submit submit : submits) {
            this.processSubmit(submit, report);
        }
    }

    private void processSubmit(Submit submit, Report report) {

        // Work set reused for orderCells, which removes names as it places them; it is also
        // cleared after each field.
        Set<String> cellsSet = new HashSet<>();
        for (SubmitField subItem : submit.getFields()) {
            List<String> subItemCells = subItem.getCells();
            // A field bound to no cells is skipped and keeps its empty list.
            if (subItemCells.size() == 0) {
                continue;
            }
            cellsSet.addAll(subItemCells);
            List<String> orderedCells = this.orderCells(submit, report, cellsSet);
            // The field's own list object is rewritten in place with its cells in the order
            // produced by orderCells.
            subItemCells.clear();
            subItemCells.addAll(orderedCells);
            cellsSet.clear();
        }

        // Second pass gathers cell names across all fields: for a cell-valued field the value
        // itself names the cell, and every other field adds its cell list.
        for (SubmitField subItem : submit.getFields()) {
            if (subItem.getValueType().equals(ValueType.cell)) {
                cellsSet.add(subItem.getValue().toString());
            } else {
                cellsSet.addAll(subItem.getCells());
            }
        }

        // The combined order is handed to the submit before buildMainFields runs.
        submit.buildFieldsOrder(this.orderCells(submit, report, cellsSet));

        submit.buildMainFields(report);
    }

    /**
     * Orders the names in cellsSet by their left and top parent links, taking each name out of the
     * set as it is placed.
     */
    private List<String> orderCells(Submit submit, Report report, Set<String> cellsSet) {
        List<String> cellsOrdered = new ArrayList<String>(); // 保存排好序的单元格名称集合
        // 报表单元格名称与单元格的映射
        Map<String, RealCell> cellsMap = report.getCellsMap();

        // Picks an arbitrary remaining name; the loop depends on visitCell removing the picked
        // name from the set.
        while (cellsSet.size() > 0) {
            String singleCellName = cellsSet.iterator().next();
            // An unknown cell name aborts preprocessing with an InfoException that names both the
            // submit and the cell.
            if (cellsMap.containsKey(singleCellName) == false) {
                throw new InfoException(
                        "填报项【" + submit.getName() + "】中字段绑定的单元格【" + singleCellName + "】不存在！");
            }
            this.visitCell(cellsMap.get(singleCellName), cellsSet, cellsOrdered);
        }
        return cellsOrdered;
    }

    /**
     * Places the cell, then walks up its chain of left parent cells and places each one still in
     * the set; a parent that is not in the set is passed over, but its own left parents are still
     * visited.
     */
    private void visitCell(RealCell crossCell, Set<String> cellsSet, List<String> cellsOrdered) {
        this.addCellInOrder(crossCell, cellsSet, cellsOrdered);

        if (crossCell.getLeftCell() == null) {
            return;
        }
        this.addCellInOrder(crossCell.getLeftCell(), cellsSet, cellsOrdered);

        // 沿左父格递归处理
        this.visitCell(crossCell.getLeftCell(), cellsSet, cellsOrdered);
    }

    /**
     * Places cellName only if it is still pending and not yet placed. It searches the left-parent
     * chain for the nearest ancestor already placed, then the top-parent chain if none is found,
     * and inserts the cell at that ancestor's index, ahead of it; otherwise the cell is appended.
     * Example: with [X, A] placed and A as left parent, the cell goes in at index 1, giving [X,
     * cell, A].
     */
    private void addCellInOrder(RealCell crossCell, Set<String> cellsSet, List<String> cellsOrd) {
        RealCell childCell = null;
        RealCell dstCell = crossCell;
        String cellName = dstCell.getName();
        if (cellsSet.contains(cellName)) {
            if (cellsOrd.contains(cellName) == false) {

                int index = -1;

                // Traverse the left cell first
                childCell = crossCell;
                while (childCell.getLeftCell() != null) {
                    RealCell parentCell = childCell.getLeftCell();
                    // The parent's name is read from the child's property rather than from the
                    // parent cell, and that name is what gets matched against the placed names.
                    String parentName = childCell.getProperty().getLeftCellName();
                    if (cellsOrd.contains(parentName)) {
                        index = cellsOrd.indexOf(parentName);
                        break;
                    }
                    childCell = parentCell;
                }

                if (index == -1) {
                    childCell = dstCell;
                    while (childCell.getTopCell() != null) {
                        RealCell topCell = childCell.getTopCell();
                        String topCellName = childCell.getProperty().getTopCellName();
                        if (cellsOrd.contains(topCellName)) {
                            index = cellsOrd.indexOf(topCellName);
                            break;
                        }
                        childCell = topCell;
                    }
                }

                if (index > -1) {
                    cellsOrd.add(index, cellName);
                } else {
                    cellsOrd.add(cellName);
                }

                // Removing the name from the pending set is what lets the loop in orderCells
                // finish.
                cellsSet.remove(cellName);
            }
        }
    }
}
