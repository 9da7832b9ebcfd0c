package com.dradador.report.core.model.cell;

import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.definition.cell.FillBlankRows;
import com.dradador.report.core.definition.cell.FormatType;
import com.dradador.report.core.runtime.build.content.ContentHandler;
import com.dradador.report.core.runtime.build.expand.ExpandBuilder;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.build.expand.aggregator.classify.GroupingAggregator;
import com.dradador.report.core.runtime.preprocess.iterate.IterateConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单元格属性：同一定义单元格扩展出的所有单元格共用
 */
public class CellProperty {
    private String name;
    private ExpandType expandType;
    // 左父格名称（default/none 或单元格名）
    private String leftCellName;
    // 上父格名称（default/none 或单元格名）
    private String topCellName;
    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;
    private FillBlankRows fillBlankRows;
    // 定义时的跨行、跨列数
    private Short originalRowspan;
    private Short originalColspan;
    // 跨越的隐藏行、列数
    private short hideRowCount;
    private short hideColumnCount;
    private boolean rowAutoStretch;
    private boolean columnAutoStretch;
    private boolean shrinkFontToFill;
    private FormatType formatType;
    private boolean pagingRepeatContent;
    private Float lineHeight;
    private boolean enabledCollapse;
    // 上级单元格启用了折叠
    private boolean parentEnabledCollapse;
    // 所在行中有可折叠的单元格
    private boolean existCollapseCellOnRow;
    private NewCellStrategy newCellStrategy;
    private Aggregator aggregator;
    private ExpandBuilder expander;
    private ContentHandler<?> contentBuilder;
    private IterateConfig iterateConfig;
    private IterateConfig columnIterateConfig;
    // 预览时需要生成明细链接
    private boolean needLink;
    // 扩展时需要记录序号
    private boolean needExpandIndex;
    // 需要放到报表实例中供表达式引用
    private boolean appendToReport;
    // 绑定的是数据集合（分组），需向交叉单元格传递
    private boolean prepareSet;
    // 交叉单元格（左父格、上父格都是扩展单元格）
    private boolean crossCell;
    private List<RelationCell> relationCells;
    private List<String> leftParentCells;
    private List<String> topParentCells;
    private Map<String, CellClue> cellClues;

    public List<String> getleftParentCells() {
        return leftParentCells;
    }

    public void addLeftParentCell(String name) {
        if (leftParentCells == null) {
            leftParentCells = new ArrayList<>();
        }
        if (!leftParentCells.contains(name)) {
            leftParentCells.add(name);
        }
    }

    public void addTopParentCell(String name) {
        if (topParentCells == null) {
            topParentCells = new ArrayList<>();
        }
        if (!topParentCells.contains(name)) {
            topParentCells.add(name);
        }
    }

    public boolean leftParentCellContains(String name) {
        return leftParentCells != null && leftParentCells.contains(name);
    }

    public boolean topParentCellContains(String name) {
        return topParentCells != null && topParentCells.contains(name);
    }

    public void addCellClue(String cellName, CellClue clue) {
        if (cellClues == null) {
            cellClues = new HashMap<>();
        }
        cellClues.put(cellName, clue);
    }

    public CellClue getClueCell(String cellName) {
        return cellClues == null ? null : cellClues.get(cellName);
    }

    public String getName() {
        return this.name;
    }

    public ExpandType getExpandType() {
        return this.expandType;
    }

    public String getLeftCellName() {
        return this.leftCellName;
    }

    public String getTopCellName() {
        return this.topCellName;
    }

    public int getLeftPadding() {
        return this.leftPadding;
    }

    public int getRightPadding() {
        return this.rightPadding;
    }

    public int getTopPadding() {
        return this.topPadding;
    }

    public int getBottomPadding() {
        return this.bottomPadding;
    }

    public FillBlankRows getFillBlankRows() {
        return this.fillBlankRows;
    }

    public Short getOriginalRowspan() {
        return this.originalRowspan;
    }

    public Short getOriginalColspan() {
        return this.originalColspan;
    }

    public short getHideRowCount() {
        return this.hideRowCount;
    }

    public short getHideColumnCount() {
        return this.hideColumnCount;
    }

    public boolean isRowAutoStretch() {
        return this.rowAutoStretch;
    }

    public boolean isColumnAutoStretch() {
        return this.columnAutoStretch;
    }

    public boolean isShrinkFontToFill() {
        return this.shrinkFontToFill;
    }

    public FormatType getFormatType() {
        return this.formatType;
    }

    public boolean isPagingRepeatContent() {
        return this.pagingRepeatContent;
    }

    public Float getLineHeight() {
        return this.lineHeight;
    }

    public boolean isEnabledCollapse() {
        return this.enabledCollapse;
    }

    public boolean isParentEnabledCollapse() {
        return this.parentEnabledCollapse;
    }

    public boolean isExistCollapseCellOnRow() {
        return this.existCollapseCellOnRow;
    }

    public NewCellStrategy getNewCellStrategy() {
        return this.newCellStrategy;
    }

    /**
     * 分组类聚合器每次统计取新的实例（分组状态不跨扩展、不跨计算保留）
     */
    public Aggregator getAggregator() {
        if (this.aggregator instanceof GroupingAggregator) {
            return ((GroupingAggregator) this.aggregator).getAggregator();
        }
        return this.aggregator;
    }

    public ExpandBuilder getExpander() {
        return this.expander;
    }

    public ContentHandler<?> getContentBuilder() {
        return this.contentBuilder;
    }

    public IterateConfig getIterateConfig() {
        return this.iterateConfig;
    }

    public IterateConfig getColumnIterateConfig() {
        return this.columnIterateConfig;
    }

    public boolean isNeedLink() {
        return this.needLink;
    }

    public boolean isNeedExpandIndex() {
        return this.needExpandIndex;
    }

    public boolean isAppendToReport() {
        return this.appendToReport;
    }

    public boolean isPrepareSet() {
        return this.prepareSet;
    }

    public boolean isCrossCell() {
        return this.crossCell;
    }

    public List<RelationCell> getRelationCells() {
        return this.relationCells;
    }

    public List<String> getTopParentCells() {
        return this.topParentCells;
    }

    public Map<String, CellClue> getCellClues() {
        return this.cellClues;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setExpandType(final ExpandType expandType) {
        this.expandType = expandType;
    }

    public void setLeftCellName(final String leftCellName) {
        this.leftCellName = leftCellName;
    }

    public void setTopCellName(final String topCellName) {
        this.topCellName = topCellName;
    }

    public void setLeftPadding(final int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(final int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setTopPadding(final int topPadding) {
        this.topPadding = topPadding;
    }

    public void setBottomPadding(final int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public void setFillBlankRows(final FillBlankRows fillBlankRows) {
        this.fillBlankRows = fillBlankRows;
    }

    public void setOriginalRowspan(final Short originalRowspan) {
        this.originalRowspan = originalRowspan;
    }

    public void setOriginalColspan(final Short originalColspan) {
        this.originalColspan = originalColspan;
    }

    public void setHideRowCount(final short hideRowCount) {
        this.hideRowCount = hideRowCount;
    }

    public void setHideColumnCount(final short hideColumnCount) {
        this.hideColumnCount = hideColumnCount;
    }

    public void setRowAutoStretch(final boolean rowAutoStretch) {
        this.rowAutoStretch = rowAutoStretch;
    }

    public void setColumnAutoStretch(final boolean columnAutoStretch) {
        this.columnAutoStretch = columnAutoStretch;
    }

    public void setShrinkFontToFill(final boolean shrinkFontToFill) {
        this.shrinkFontToFill = shrinkFontToFill;
    }

    public void setFormatType(final FormatType formatType) {
        this.formatType = formatType;
    }

    public void setPagingRepeatContent(final boolean pagingRepeatContent) {
        this.pagingRepeatContent = pagingRepeatContent;
    }

    public void setLineHeight(final Float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setEnabledCollapse(final boolean enabledCollapse) {
        this.enabledCollapse = enabledCollapse;
    }

    public void setParentEnabledCollapse(final boolean parentEnabledCollapse) {
        this.parentEnabledCollapse = parentEnabledCollapse;
    }

    public void setExistCollapseCellOnRow(final boolean existCollapseCellOnRow) {
        this.existCollapseCellOnRow = existCollapseCellOnRow;
    }

    public void setNewCellStrategy(final NewCellStrategy newCellStrategy) {
        this.newCellStrategy = newCellStrategy;
    }

    public void setAggregator(final Aggregator aggregator) {
        this.aggregator = aggregator;
    }

    public void setExpander(final ExpandBuilder expander) {
        this.expander = expander;
    }

    public void setContentBuilder(final ContentHandler<?> contentBuilder) {
        this.contentBuilder = contentBuilder;
    }

    public void setIterateConfig(final IterateConfig iterateConfig) {
        this.iterateConfig = iterateConfig;
    }

    public void setColumnIterateConfig(final IterateConfig columnIterateConfig) {
        this.columnIterateConfig = columnIterateConfig;
    }

    public void setNeedLink(final boolean needLink) {
        this.needLink = needLink;
    }

    public void setNeedExpandIndex(final boolean needExpandIndex) {
        this.needExpandIndex = needExpandIndex;
    }

    public void setAppendToReport(final boolean appendToReport) {
        this.appendToReport = appendToReport;
    }

    public void setPrepareSet(final boolean prepareSet) {
        this.prepareSet = prepareSet;
    }

    public void setCrossCell(final boolean crossCell) {
        this.crossCell = crossCell;
    }

    public void setRelationCells(final List<RelationCell> relationCells) {
        this.relationCells = relationCells;
    }

    public void setLeftParentCells(final List<String> leftParentCells) {
        this.leftParentCells = leftParentCells;
    }

    public void setTopParentCells(final List<String> topParentCells) {
        this.topParentCells = topParentCells;
    }

    public void setCellClues(final Map<String, CellClue> cellClues) {
        this.cellClues = cellClues;
    }
}
