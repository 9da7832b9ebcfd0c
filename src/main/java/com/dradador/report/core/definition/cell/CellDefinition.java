package com.dradador.report.core.definition.cell;

import com.dradador.report.core.definition.cell.content.ContentDefinition;
import com.dradador.report.core.definition.cell.facade.FacadeDefinition;
import com.dradador.report.core.definition.cell.fill.ControlDefinition;
import com.dradador.report.core.definition.cell.link.LinkDefinition;
import com.dradador.report.core.definition.cell.newcell.NewCellStrategyDefinition;
import com.dradador.report.core.definition.cell.render.RenderItemDefinition;
import com.dradador.report.core.definition.cell.style.CellStyle;
import java.util.ArrayList;
import java.util.List;

/**
 * 单元格定义
 */
public class CellDefinition {
    private String name;
    private int rowNumber;
    private int columnNumber;
    private int rowspan = 1;
    private int colspan = 1;
    // 左父格
    private String leftCell;
    // 上父格
    private String topCell;
    private ExpandType expandType = ExpandType.none;
    private boolean visible = true;
    private boolean shrinkFontToFill;
    private boolean forcePaging;
    private boolean forcePagingBefore;
    private boolean enabledCollapse;
    private boolean pagingRepeatContent;
    private boolean rowAutoStretch;
    private boolean columnAutoStretch;
    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;
    private FormatType formatType;
    private String formatPattern;
    private CellStyle style = new CellStyle();
    private ContentDefinition content;
    private ControlDefinition control;
    private FacadeDefinition facade;
    private FillBlankRows fillBlankRows;
    private NewCellStrategyDefinition newCellStrategy;
    private List<RenderItemDefinition> renderItems = new ArrayList<>();
    private List<LinkDefinition> links = new ArrayList<>();

    public void addRenderItem(RenderItemDefinition renderItem) {
        renderItems.add(renderItem);
    }

    public void addLinks(LinkDefinition link) {
        links.add(link);
    }

    public String getName() {
        return this.name;
    }

    public int getRowNumber() {
        return this.rowNumber;
    }

    public int getColumnNumber() {
        return this.columnNumber;
    }

    public int getRowspan() {
        return this.rowspan;
    }

    public int getColspan() {
        return this.colspan;
    }

    public String getLeftCell() {
        return this.leftCell;
    }

    public String getTopCell() {
        return this.topCell;
    }

    public ExpandType getExpandType() {
        return this.expandType;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isShrinkFontToFill() {
        return this.shrinkFontToFill;
    }

    public boolean isForcePaging() {
        return this.forcePaging;
    }

    public boolean isForcePagingBefore() {
        return this.forcePagingBefore;
    }

    public boolean isEnabledCollapse() {
        return this.enabledCollapse;
    }

    public boolean isPagingRepeatContent() {
        return this.pagingRepeatContent;
    }

    public boolean isRowAutoStretch() {
        return this.rowAutoStretch;
    }

    public boolean isColumnAutoStretch() {
        return this.columnAutoStretch;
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

    public FormatType getFormatType() {
        return this.formatType;
    }

    public String getFormatPattern() {
        return this.formatPattern;
    }

    public CellStyle getStyle() {
        return this.style;
    }

    public ContentDefinition getContent() {
        return this.content;
    }

    public ControlDefinition getControl() {
        return this.control;
    }

    public FacadeDefinition getFacade() {
        return this.facade;
    }

    public FillBlankRows getFillBlankRows() {
        return this.fillBlankRows;
    }

    public NewCellStrategyDefinition getNewCellStrategy() {
        return this.newCellStrategy;
    }

    public List<RenderItemDefinition> getRenderItems() {
        return this.renderItems;
    }

    public List<LinkDefinition> getLinks() {
        return this.links;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRowNumber(final int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public void setColumnNumber(final int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public void setRowspan(final int rowspan) {
        this.rowspan = rowspan;
    }

    public void setColspan(final int colspan) {
        this.colspan = colspan;
    }

    public void setLeftCell(final String leftCell) {
        this.leftCell = leftCell;
    }

    public void setTopCell(final String topCell) {
        this.topCell = topCell;
    }

    public void setExpandType(final ExpandType expandType) {
        this.expandType = expandType;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public void setShrinkFontToFill(final boolean shrinkFontToFill) {
        this.shrinkFontToFill = shrinkFontToFill;
    }

    public void setForcePaging(final boolean forcePaging) {
        this.forcePaging = forcePaging;
    }

    public void setForcePagingBefore(final boolean forcePagingBefore) {
        this.forcePagingBefore = forcePagingBefore;
    }

    public void setEnabledCollapse(final boolean enabledCollapse) {
        this.enabledCollapse = enabledCollapse;
    }

    public void setPagingRepeatContent(final boolean pagingRepeatContent) {
        this.pagingRepeatContent = pagingRepeatContent;
    }

    public void setRowAutoStretch(final boolean rowAutoStretch) {
        this.rowAutoStretch = rowAutoStretch;
    }

    public void setColumnAutoStretch(final boolean columnAutoStretch) {
        this.columnAutoStretch = columnAutoStretch;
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

    public void setFormatType(final FormatType formatType) {
        this.formatType = formatType;
    }

    public void setFormatPattern(final String formatPattern) {
        this.formatPattern = formatPattern;
    }

    public void setStyle(final CellStyle style) {
        this.style = style;
    }

    public void setContent(final ContentDefinition content) {
        this.content = content;
    }

    public void setControl(final ControlDefinition control) {
        this.control = control;
    }

    public void setFacade(final FacadeDefinition facade) {
        this.facade = facade;
    }

    public void setFillBlankRows(final FillBlankRows fillBlankRows) {
        this.fillBlankRows = fillBlankRows;
    }

    public void setNewCellStrategy(final NewCellStrategyDefinition newCellStrategy) {
        this.newCellStrategy = newCellStrategy;
    }

    public void setRenderItems(final List<RenderItemDefinition> renderItems) {
        this.renderItems = renderItems;
    }

    public void setLinks(final List<LinkDefinition> links) {
        this.links = links;
    }
}
