package com.dradador.report.core.model.cell;

import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.control.Control;
import com.dradador.report.core.model.cell.facade.Facade;
import com.dradador.report.core.model.cell.facade.LinkFacade;
import com.dradador.report.core.model.cell.iterate.IterateSuite;
import com.dradador.report.core.model.cell.render.ConditionRender;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.link.Link;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 真实单元格：报表模型中的单元格及其计算出的实例
 */
public class RealCell extends Cell {

    private CellProperty property;

    private Content content;

    private CellStyle style;

    private Facade facade;

    // 条件渲染产生的外观
    private Facade conditionFacade;

    private List<Link> links;

    // 条件渲染产生的链接
    private List<Link> conditionLinks;

    private Control control;

    // 格式：字符串或表达式
    private Object formatPattern;

    private ConditionRender conditionRender;

    private ConditionRender pagingConditionRender;

    private int rowspan;

    private int colspan;

    // 分页后在本页的跨行数
    private Integer pageRowspan;

    private Object value;

    private Object displayValue;

    private Object bindingData;

    private int expandIndex;

    private int iterateIndex;

    // 最近一次跨行（列）增长时的迭代序号
    private int riseSpanExpandIndex = -1;

    private boolean processed;

    private boolean independentCreate;

    private boolean show = true;

    // 内容含有需在分页后计算的表达式（如页码）
    private boolean lazy;

    private boolean containLazyExpression;

    private RealCell leftCell;

    private RealCell topCell;

    // 扩展后的前、后同名单元格
    private RealCell prev;

    private RealCell next;

    // 最近由本单元格复制出的单元格
    private RealCell recentNewCell;

    private IterateSuite iterateSuite;

    private IterateSuite columnIterateSuite;

    private List<RealCell> crossCells;

    private List<List<Object>> crossDataList;

    private Set<Row> collapseRows;

    private CellsPool rowChildrenCells;

    private CellsPool columnChildrenCells;

    private List<RealCell> rowReplenishCells;

    private List<RealCell> columnReplenishCells;

    private List<RealCell> rowChildrenReplenishCells;

    private List<RealCell> columnChildrenReplenishCells;

    private List<Row> dynamicHideRows;

    private List<Column> dynamicHideColumns;

    @Override
    public String getName() {
        return property.getName();
    }

    /**
     * 按本单元格复制出新单元格：共用属性、内容、样式等定义，不带计算结果
     */
    public RealCell deriveNewCell() {
        RealCell cell = new RealCell();
        cell.property = property;
        cell.content = content;
        cell.style = style;
        cell.facade = facade instanceof LinkFacade ? new LinkFacade(((LinkFacade) facade).getFileNameExpression()) : facade;
        cell.links = links;
        cell.control = control;
        cell.formatPattern = formatPattern;
        cell.conditionRender = conditionRender;
        cell.pagingConditionRender = pagingConditionRender;
        cell.rowspan = rowspan;
        cell.colspan = colspan;
        cell.row = row;
        cell.column = column;
        cell.leftCell = leftCell;
        cell.topCell = topCell;
        cell.iterateSuite = iterateSuite;
        cell.columnIterateSuite = columnIterateSuite;
        cell.lazy = lazy;
        cell.containLazyExpression = containLazyExpression;
        cell.iterateIndex = iterateIndex;
        return cell;
    }

    /**
     * 释放计算数据
     */
    public void releaseData() {
        bindingData = null;
        crossDataList = null;
    }

    /**
     * 单元格位于隐藏行或列时，其值应显示在跨度内第一个可见位置，返回该位置“行号,列号”；无可见位置返回null
     */
    public String buildHideKey() {
        Row r = row;
        for (int i = 0; r != null && i < Math.max(rowspan, 1); i++, r = r.next()) {
            if (r.isHide()) {
                continue;
            }
            Column c = column;
            for (int j = 0; c != null && j < Math.max(colspan, 1); j++, c = c.next()) {
                if (!c.isHide()) {
                    return r.getRowNumber() + "," + c.getColumnNumber();
                }
            }
        }
        return null;
    }

    /**
     * 输出时的跨行数：去掉跨越的隐藏行
     */
    public int getOutputRowspan() {
        int span = rowspan - property.getHideRowCount();
        if (dynamicHideRows != null) {
            span -= dynamicHideRows.size();
        }
        return span;
    }

    /**
     * 输出时的跨列数：去掉跨越的隐藏列
     */
    public int getOutputColspan() {
        int span = colspan - property.getHideColumnCount();
        if (dynamicHideColumns != null) {
            span -= dynamicHideColumns.size();
        }
        return span;
    }

    /**
     * 所在扩展区域向下复制时，增加跨行数（每次迭代增加一次）
     */
    public void riseRowspan(int spanSize, int expandIndex) {
        if (rowspan < 1) {
            rowspan = 1;
        }
        rowspan += spanSize;
        riseSpanExpandIndex = expandIndex;
    }

    /**
     * 所在扩展区域向右复制时，增加跨列数（每复制一列增加一列）
     */
    public void riseColspan(ExecutionContext context, int expandIndex) {
        if (colspan < 1) {
            colspan = 1;
        }
        colspan++;
        riseSpanExpandIndex = expandIndex;
    }

    /**
     * 内容需分页后计算时，登记到所在行
     */
    public void addToRowLazyProcessCell(Row row) {
        if (containLazyExpression || lazy) {
            row.addLazyCell(this);
        }
    }

    public void setValue(Object value) {
        this.value = value;
        this.displayValue = value;
    }

    public boolean isEnabledCollapse() {
        return property.isEnabledCollapse();
    }

    public boolean isParentEnabledCollapse() {
        return property.isParentEnabledCollapse();
    }

    public boolean isIndependentCreateCell() {
        return independentCreate;
    }

    public void setIndependentCreate(boolean independentCreate) {
        this.independentCreate = independentCreate;
    }

    public void addCrossCell(RealCell cell) {
        if (crossCells == null) {
            crossCells = new ArrayList<>();
        }
        crossCells.add(cell);
    }

    /**
     * 交叉单元格收到一组（左、上父格共同的）数据
     */
    public void addCrossData(Object data) {
        if (crossDataList == null) {
            crossDataList = new ArrayList<>();
        }
        crossDataList.add(Collections.singletonList(data));
    }

    public void addCollapseRow(Row row) {
        if (collapseRows == null) {
            collapseRows = new HashSet<>();
        }
        collapseRows.add(row);
    }

    public void addRowChildCell(RealCell cell) {
        if (rowChildrenCells == null) {
            rowChildrenCells = new CellsPool();
        }
        rowChildrenCells.addCell(cell);
    }

    public void addColumnChildCell(RealCell cell) {
        if (columnChildrenCells == null) {
            columnChildrenCells = new CellsPool();
        }
        columnChildrenCells.addCell(cell);
    }

    public void addRowReplenishCell(RealCell cell) {
        if (rowReplenishCells == null) {
            rowReplenishCells = new ArrayList<>();
        }
        rowReplenishCells.add(cell);
    }

    public void addColumnReplenishCell(RealCell cell) {
        if (columnReplenishCells == null) {
            columnReplenishCells = new ArrayList<>();
        }
        columnReplenishCells.add(cell);
    }

    public void addDynamicHideRow(Row row) {
        if (dynamicHideRows == null) {
            dynamicHideRows = new ArrayList<>();
        }
        dynamicHideRows.add(row);
    }

    public void addDynamicHideColumn(Column column) {
        if (dynamicHideColumns == null) {
            dynamicHideColumns = new ArrayList<>();
        }
        dynamicHideColumns.add(column);
    }

    public CellProperty getProperty() {
        return property;
    }

    public void setProperty(CellProperty property) {
        this.property = property;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public CellStyle getStyle() {
        return style;
    }

    public void setStyle(CellStyle style) {
        this.style = style;
    }

    public Facade getFacade() {
        return facade;
    }

    public void setFacade(Facade facade) {
        this.facade = facade;
    }

    public Facade getConditionFacade() {
        return conditionFacade;
    }

    public void setConditionFacade(Facade conditionFacade) {
        this.conditionFacade = conditionFacade;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public List<Link> getConditionLinks() {
        return conditionLinks;
    }

    public void setConditionLinks(List<Link> conditionLinks) {
        this.conditionLinks = conditionLinks;
    }

    public Control getControl() {
        return control;
    }

    public void setControl(Control control) {
        this.control = control;
    }

    public Object getFormatPattern() {
        return formatPattern;
    }

    public void setFormatPattern(Object formatPattern) {
        this.formatPattern = formatPattern;
    }

    public ConditionRender getConditionRender() {
        return conditionRender;
    }

    public void setConditionRender(ConditionRender conditionRender) {
        this.conditionRender = conditionRender;
    }

    public ConditionRender getPagingConditionRender() {
        return pagingConditionRender;
    }

    public void setPagingConditionRender(ConditionRender pagingConditionRender) {
        this.pagingConditionRender = pagingConditionRender;
    }

    public int getRowspan() {
        return rowspan;
    }

    public void setRowspan(int rowspan) {
        this.rowspan = rowspan;
    }

    public int getColspan() {
        return colspan;
    }

    public void setColspan(int colspan) {
        this.colspan = colspan;
    }

    public Integer getPageRowspan() {
        return pageRowspan;
    }

    public void setPageRowspan(Integer pageRowspan) {
        this.pageRowspan = pageRowspan;
    }

    public Object getValue() {
        return value;
    }

    public Object getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(Object displayValue) {
        this.displayValue = displayValue;
    }

    public Object getBindingData() {
        return bindingData;
    }

    public void setBindingData(Object bindingData) {
        this.bindingData = bindingData;
    }

    public int getExpandIndex() {
        return expandIndex;
    }

    public void setExpandIndex(int expandIndex) {
        this.expandIndex = expandIndex;
    }

    public int getIterateIndex() {
        return iterateIndex;
    }

    public void setIterateIndex(int iterateIndex) {
        this.iterateIndex = iterateIndex;
    }

    public int getRiseSpanExpandIndex() {
        return riseSpanExpandIndex;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isLazy() {
        return lazy || containLazyExpression;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    public boolean isContainLazyExpression() {
        return containLazyExpression;
    }

    public void setContainLazyExpression(boolean containLazyExpression) {
        this.containLazyExpression = containLazyExpression;
    }

    public RealCell getLeftCell() {
        return leftCell;
    }

    public void setLeftCell(RealCell leftCell) {
        this.leftCell = leftCell;
    }

    public RealCell getTopCell() {
        return topCell;
    }

    /**
     * 沿左父格链（left 为 true）或上父格链向上，是否经过 ancestor
     */
    public boolean isDescendantOf(RealCell ancestor, boolean left) {
        RealCell parent = left ? leftCell : topCell;
        while (parent != null) {
            if (parent == ancestor) {
                return true;
            }
            parent = left ? parent.getLeftCell() : parent.getTopCell();
        }
        return false;
    }

    public void setTopCell(RealCell topCell) {
        this.topCell = topCell;
    }

    public RealCell getPrev() {
        return prev;
    }

    public void setPrev(RealCell prev) {
        this.prev = prev;
    }

    public RealCell getNext() {
        return next;
    }

    public void setNext(RealCell next) {
        this.next = next;
    }

    public RealCell getRecentNewCell() {
        return recentNewCell;
    }

    public void setRecentNewCell(RealCell recentNewCell) {
        this.recentNewCell = recentNewCell;
    }

    public IterateSuite getIterateSuite() {
        return iterateSuite;
    }

    public void setIterateSuite(IterateSuite iterateSuite) {
        this.iterateSuite = iterateSuite;
    }

    public IterateSuite getColumnIterateSuite() {
        return columnIterateSuite;
    }

    public void setColumnIterateSuite(IterateSuite columnIterateSuite) {
        this.columnIterateSuite = columnIterateSuite;
    }

    public List<RealCell> getCrossCells() {
        return crossCells;
    }

    public List<List<Object>> getCrossDataList() {
        return crossDataList;
    }

    public Set<Row> getCollapseRows() {
        return collapseRows;
    }

    public void setCollapseRows(Set<Row> collapseRows) {
        this.collapseRows = collapseRows;
    }

    public CellsPool getRowChildrenCells() {
        return rowChildrenCells;
    }

    public CellsPool getColumnChildrenCells() {
        return columnChildrenCells;
    }

    public List<RealCell> getRowReplenishCells() {
        return rowReplenishCells;
    }

    public List<RealCell> getColumnReplenishCells() {
        return columnReplenishCells;
    }

    public List<RealCell> getRowChildrenReplenishCells() {
        return rowChildrenReplenishCells;
    }

    public List<RealCell> getColumnChildrenReplenishCells() {
        return columnChildrenReplenishCells;
    }
}
