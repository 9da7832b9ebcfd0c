package com.dradador.report.core.runtime.build.expand;

import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;
import java.util.Map;

/**
 * 单元格扩展（复制行或列）时的上下文
 */
public class ExpandContext {

    /**
     * 正在扩展的原始单元格
     */
    private final RealCell originCell;

    private final ExecutionContext buildContext;

    /**
     * 本次扩展的迭代序号
     */
    private int iterateIndex;

    /**
     * 本次扩展为原始单元格复制出的新单元格
     */
    private RealCell rootCell;

    /**
     * 每次扩展复制的列数
     */
    protected int columnCount = 1;

    public ExpandContext(RealCell originCell, ExecutionContext buildContext) {
        this.originCell = originCell;
        this.buildContext = buildContext;
    }

    public RealCell getOriginCell() {
        return originCell;
    }

    public RealCell getCell() {
        return originCell;
    }

    public ExecutionContext getBuildContext() {
        return buildContext;
    }

    public ReportInstance getReportInstance() {
        return buildContext.getReport();
    }

    public ReportInstance getReport() {
        return buildContext.getReport();
    }

    /**
     * 新单元格加入待计算队列的报表实例
     */
    public ReportInstance getUnprocessCells() {
        return buildContext.getReport();
    }

    public int getIterateIndex() {
        return iterateIndex;
    }

    public void setIterateIndex(int iterateIndex) {
        this.iterateIndex = iterateIndex;
    }

    /**
     * 原始单元格的新复制：它不再进入待计算队列，需要被表达式访问时在此登记
     */
    public void setRootCell(RealCell rootCell) {
        this.rootCell = rootCell;
        if (rootCell != null && rootCell.getProperty().isAppendToReport()) {
            getReportInstance().addCell(rootCell);
        }
    }

    public RealCell getDuplicatedCell() {
        return rootCell;
    }

    /**
     * 分页阶段计算的单元格所在页，常规计算时为null
     */
    public Page getPage() {
        return buildContext.getPage();
    }

    public Page getScope() {
        return buildContext.getPage();
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * 单元格所在行是否把该单元格登记为页内单元格
     */
    public boolean isInPage(RealCell cell) {
        if (cell.getRow() == null) {
            return false;
        }
        Map<String, List<RealCell>> pageCells = cell.getRow().getPageCells();
        return pageCells != null && pageCells.containsKey(cell.getName());
    }
}
