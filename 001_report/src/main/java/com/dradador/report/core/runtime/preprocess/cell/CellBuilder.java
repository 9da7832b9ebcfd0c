/*
 * Turns a cell definition from the report design into a runtime RealCell. It converts each nested
 * definition (facade, links, render conditions and contents, new-cell strategy, control and
 * content) into its model object and parses expression strings along the way. One shared instance
 * holds two lookup tables filled once in its constructor: expand types to expanders, and content
 * types to content handlers. build picks the entries matching the cell's expand type and content
 * type and stores them on the cell's property. The new cell is registered with ReportHolder as the
 * current cell for the whole of build and released at the end. The link and render-condition steps
 * set and clear a parse position around their expression parsing.
 */
package com.dradador.report.core.runtime.preprocess.cell;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.definition.cell.CellDefinition;
import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.definition.cell.FormatType;
import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.definition.cell.content.ContentDefinition;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.cell.facade.AbstractBarcodeFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.BarcodeFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.FacadeDefinition;
import com.dradador.report.core.definition.cell.facade.HtmlFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.ImageFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.LinkFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.NoneFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.QRCodeFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.mapping.CustomMappingData;
import com.dradador.report.core.definition.cell.facade.mapping.CustomMappingFacadeDefinition;
import com.dradador.report.core.definition.cell.facade.mapping.DatasetMappingFacadeDefinition;
import com.dradador.report.core.definition.cell.link.LinkDefinition;
import com.dradador.report.core.definition.cell.link.LinkParameterDefinition;
import com.dradador.report.core.definition.cell.link.LinkType;
import com.dradador.report.core.definition.cell.link.OpenLinkDefinition;
import com.dradador.report.core.definition.cell.link.js.JavascriptLinkDefinition;
import com.dradador.report.core.definition.cell.link.report.ReportLinkDefinition;
import com.dradador.report.core.definition.cell.link.web.WebLinkDefinition;
import com.dradador.report.core.definition.cell.newcell.NewCellStrategyDefinition;
import com.dradador.report.core.definition.cell.newcell.NewCellStrategyType;
import com.dradador.report.core.definition.cell.render.RenderItemDefinition;
import com.dradador.report.core.definition.cell.render.condition.MultiRenderConditionDefinition;
import com.dradador.report.core.definition.cell.render.condition.RenderConditionDefinition;
import com.dradador.report.core.definition.cell.render.condition.SingleRenderConditionDefinition;
import com.dradador.report.core.definition.cell.render.content.BackgroundRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.BorderRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.ColorRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.FacadeRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.FontRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.HeightRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.IndentRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.LinkRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.NewValueRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.PagingRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.RenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.WidthRenderContentDefinition;
import com.dradador.report.core.definition.cell.style.CellStyle;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.CellProperty;
import com.dradador.report.core.model.cell.NewCellStrategy;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.facade.AbstractBarcodeFacade;
import com.dradador.report.core.model.cell.facade.BarcodeFacade;
import com.dradador.report.core.model.cell.facade.Facade;
import com.dradador.report.core.model.cell.facade.HtmlFacade;
import com.dradador.report.core.model.cell.facade.ImageFacade;
import com.dradador.report.core.model.cell.facade.LinkFacade;
import com.dradador.report.core.model.cell.facade.QRCodeFacade;
import com.dradador.report.core.model.cell.facade.mapping.CustomMappingFacade;
import com.dradador.report.core.model.cell.facade.mapping.DatasetMappingFacade;
import com.dradador.report.core.model.cell.render.ConditionRender;
import com.dradador.report.core.model.cell.render.RenderItem;
import com.dradador.report.core.model.cell.render.condition.MultiRenderCondition;
import com.dradador.report.core.model.cell.render.condition.RenderCondition;
import com.dradador.report.core.model.cell.render.condition.SingleRenderCondition;
import com.dradador.report.core.model.cell.render.content.BackgroundRenderContent;
import com.dradador.report.core.model.cell.render.content.BorderRenderContent;
import com.dradador.report.core.model.cell.render.content.ColorRenderContent;
import com.dradador.report.core.model.cell.render.content.FacadeRenderContent;
import com.dradador.report.core.model.cell.render.content.FontRenderContent;
import com.dradador.report.core.model.cell.render.content.HeightRenderContent;
import com.dradador.report.core.model.cell.render.content.IndentRenderContent;
import com.dradador.report.core.model.cell.render.content.LinkRenderContent;
import com.dradador.report.core.model.cell.render.content.NewValueRenderContent;
import com.dradador.report.core.model.cell.render.content.PagingRenderContent;
import com.dradador.report.core.model.cell.render.content.RenderContent;
import com.dradador.report.core.model.cell.render.content.WidthRenderContent;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.link.JavascriptLink;
import com.dradador.report.core.model.link.Link;
import com.dradador.report.core.model.link.LinkParameter;
import com.dradador.report.core.model.link.OpenLink;
import com.dradador.report.core.model.link.ParameterLink;
import com.dradador.report.core.model.link.ReportLink;
import com.dradador.report.core.model.link.WebLink;
import com.dradador.report.core.model.row.Row;
import com.dradador.report.core.runtime.build.content.ContentHandler;
import com.dradador.report.core.runtime.build.content.CrosstabContentHandler;
import com.dradador.report.core.runtime.build.content.DatasetContentHandler;
import com.dradador.report.core.runtime.build.content.ExpressionContentBuilder;
import com.dradador.report.core.runtime.build.content.ImageContentBuilder;
import com.dradador.report.core.runtime.build.content.QRCodeContentBuilder;
import com.dradador.report.core.runtime.build.content.TextContentBuilder;
import com.dradador.report.core.runtime.build.content.BarcodeContentHandler;
import com.dradador.report.core.runtime.build.content.ChartContentHandler;
import com.dradador.report.core.runtime.build.expand.ExpandBuilder;
import com.dradador.report.core.runtime.build.expand.down.DownExpander;
import com.dradador.report.core.runtime.build.expand.none.NoneExpander;
import com.dradador.report.core.runtime.build.expand.right.RightExpander;
import com.dradador.report.core.runtime.build.expand.aggregator.Aggregator;
import com.dradador.report.core.runtime.preprocess.ParsePosition;
import com.dradador.report.core.runtime.preprocess.ReportHolder;
import com.dradador.report.core.runtime.preprocess.cell.content.ContentFactory;
import com.dradador.report.core.runtime.preprocess.cell.control.ControlConverter;
import com.dradador.report.core.util.PureLinkedList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from its two lookup tables, so the single shared instance can convert every cell
 * of a report. Callers reach it through instance, because the constructor is private.
 */
public class CellBuilder {

    /**
     * Expanders keyed by the expand type each one reports for itself; build looks up the cell's
     * expand type here and stores the result on the cell's property. Only none, right and down are
     * registered.
     */
    private Map<ExpandType, ExpandBuilder> expanders = new HashMap<>();
    /**
     * Content handlers keyed by the content type each one reports; build looks up the built
     * content's type here. A content type with no registered handler leaves the cell's content
     * builder null.
     */
    private Map<ContentType, ContentHandler<?>> contentBuilders = new HashMap<>();

    public static CellBuilder instance = new CellBuilder();

    /**
     * Each entry uses the singleton's own expandType() or getContentType() as its key. If two
     * singletons reported the same type, the later put would replace the earlier one.
     */
    private CellBuilder() {
        this.expanders.put(NoneExpander.instance.expandType(), NoneExpander.instance);
        this.expanders.put(RightExpander.INSTANCE.expandType(), RightExpander.INSTANCE);
        this.expanders.put(DownExpander.instance.expandType(), DownExpander.instance);

        this.contentBuilders.put(TextContentBuilder.INSTANCE.getContentType(), TextContentBuilder.INSTANCE);
        this.contentBuilders.put(DatasetContentHandler.INSTANCE.getContentType(), DatasetContentHandler.INSTANCE);
        this.contentBuilders.put(ExpressionContentBuilder.INSTANCE.getContentType(), ExpressionContentBuilder.INSTANCE);
        this.contentBuilders.put(ImageContentBuilder.INSTANCE.getContentType(), ImageContentBuilder.INSTANCE);
        this.contentBuilders.put(BarcodeContentHandler.INSTANCE.getContentType(), BarcodeContentHandler.INSTANCE);
        this.contentBuilders.put(QRCodeContentBuilder.INSTANCE.getContentType(), QRCodeContentBuilder.INSTANCE);
        this.contentBuilders.put(ChartContentHandler.INSTANCE.getContentType(), ChartContentHandler.INSTANCE);
        this.contentBuilders.put(CrosstabContentHandler.INSTANCE.getContentType(), CrosstabContentHandler.INSTANCE);
    }

    /**
     * Copies plain layout and style values onto a fresh CellProperty, then converts each nested
     * definition in turn. The step order matters: the aggregator and the handler lookups come last
     * because they work from the cell as built so far.
     */
    public RealCell build(CellDefinition cellDefinition, Report report) {
        RealCell cell = new RealCell();
        // Marks the cell as current before any nested conversion runs; ReportHolder.cleanCell at
        // the end of the method releases it again.
        ReportHolder.setCurrentCell(cell);

        final CellProperty cellProperty = new CellProperty();
        cellProperty.setName(cellDefinition.getName());
        // Both counts walk the report's own row and column lists, so the report must already hold
        // the rows and columns for this cell's position.
        cellProperty.setHideRowCount(countHiddenRows(cellDefinition, report));
        cellProperty.setHideColumnCount(countHiddenColumns(cellDefinition, report));
        cellProperty.setLeftCellName(cellDefinition.getLeftCell());
        cellProperty.setTopCellName(cellDefinition.getTopCell());

        cellProperty.setLeftPadding(cellDefinition.getLeftPadding());
        cellProperty.setRightPadding(cellDefinition.getRightPadding());
        cellProperty.setTopPadding(cellDefinition.getTopPadding());
        cellProperty.setBottomPadding(cellDefinition.getBottomPadding());
        // The property is attached here, but later setters still write to the same object, so the
        // values set after this line also reach the cell.
        cell.setProperty(cellProperty);
        cellProperty.setFillBlankRows(cellDefinition.getFillBlankRows());

        // Spans of 1 or less leave the cell's span and the original span at their defaults. A
        // rowspan of 3 sets both the cell's rowspan and the property's original rowspan to 3, the
        // latter narrowed to a short.
        if (cellDefinition.getRowspan() > 1) {
            cell.setRowspan(cellDefinition.getRowspan());
            cellProperty.setOriginalRowspan((new Integer(cellDefinition.getRowspan())).shortValue());
        }

        if (cellDefinition.getColspan() > 1) {
            cell.setColspan(cellDefinition.getColspan());
            cellProperty.setOriginalColspan((new Integer(cellDefinition.getColspan())).shortValue());
        }

        cell.setStyle(cellDefinition.getStyle());
        cellProperty.setRowAutoStretch(cellDefinition.isRowAutoStretch());
        cellProperty.setColumnAutoStretch(cellDefinition.isColumnAutoStretch());
        cellProperty.setShrinkFontToFill(cellDefinition.isShrinkFontToFill());

        cellProperty.setFormatType(cellDefinition.getFormatType());

        // With a custom format the pattern is parsed into an expression for later evaluation. For
        // any other format type, or no type at all, the raw pattern string is stored unchanged.
        if (cellProperty.getFormatType() != null && cellProperty.getFormatType().equals(FormatType.custom)) {
            cell.setFormatPattern(ExpressionUtils.parseExpr(cellDefinition.getFormatPattern()));
        } else {
            cell.setFormatPattern(cellDefinition.getFormatPattern());
        }

        cellProperty.setPagingRepeatContent(cellDefinition.isPagingRepeatContent());

        CellStyle cellStyle = cellDefinition.getStyle();
        // Line height is taken from the style only when a style exists; without one the property
        // keeps its default.
        if (cellStyle != null) {
            cellProperty.setLineHeight(cellStyle.getLineHeight());
        }

        cellProperty.setEnabledCollapse(cellDefinition.isEnabledCollapse());
        // buildFacade returns null both for a missing definition and for a none facade, so the
        // cell then has no facade.
        cell.setFacade(buildFacade(cellDefinition.getFacade()));

        ////////NewCellStrategyDefinition
        NewCellStrategyDefinition newCellStrategyDefinition = cellDefinition.getNewCellStrategy();

        // A missing strategy or one of type none leaves the property without a strategy. Any other
        // type is stored, and the expression type also gets an expression.
        if (newCellStrategyDefinition != null && !newCellStrategyDefinition.getType().equals(NewCellStrategyType.none)) {
            NewCellStrategy newCellStrategy = new NewCellStrategy(newCellStrategyDefinition.getType());
            cell.getProperty().setNewCellStrategy(newCellStrategy);

            if (newCellStrategyDefinition.getType().equals(NewCellStrategyType.expression)) {
                Expression expression = ExpressionUtils.parseExpr(newCellStrategyDefinition.getExpression());
                // The parsed expression is not stored as is: newFillExpression() derives the
                // expression that the strategy keeps.
                newCellStrategy.setExpression(expression.newFillExpression());
            }
        }

        // The control definition is converted with access to the report.
        cell.setControl(ControlConverter.ins.toControl(cellDefinition.getControl(), report));

        /////////ExpandType
        ExpandType expandType = cellDefinition.getExpandType();
        cellProperty.setExpandType(expandType);

        // Raises report-wide flags on the report held by ReportHolder (not the report argument),
        // recording that at least one down- or right-expanding cell exists. A none expand type
        // sets neither flag.
        if (expandType.equals(ExpandType.down)) {
            ReportHolder.getReport().setExistDownExpandCell(true);
        } else if (expandType.equals(ExpandType.right)) {
            ReportHolder.getReport().setExistRightExpandCell(true);
        }

        //////ConditionRender
        ConditionRender conditionRender = buildRenderCondition(cellDefinition.getRenderItems());

        // If the rendering contains paging content, the whole rendering is kept as the paging
        // render and the normal condition render stays unset. Otherwise it goes to the normal
        // slot, which can mean storing null when the cell has no render items.
        if (conditionRender != null && conditionRender.isContainPaging()) {
            cell.setPagingConditionRender(conditionRender);
        } else {
            cell.setConditionRender(conditionRender);
        }

        cell.setLinks(buildLinks(cellDefinition.getLinks()));
        cell.setContent(buildContent(cellDefinition.getContent()));

        // The aggregator is created from the cell itself, after its content, links, renders and
        // expand type are in place.
        final Aggregator aggregator = Aggregator.forCell(cell);
        cell.getProperty().setAggregator(aggregator);

        // Selects the expander from the table by the expand type already stored on the property.
        final ExpandBuilder expandBuilder = expanders.get(cell.getProperty().getExpandType());

        cell.getProperty().setExpander(expandBuilder);

        final Content content = cell.getContent();
        // Selects the content handler by the type of the content just built. The raw
        // ContentHandler type lets one variable hold handlers of any content type.
        final ContentHandler contentBuilder = contentBuilders.get(content.getType());

        cell.getProperty().setContentBuilder(contentBuilder);

        // Releases the current-cell registration made at the start of build.
        ReportHolder.cleanCell();

        return cell;
    }

    // Counts the hidden columns covered by the cell, including its colspan.
    private short countHiddenColumns(CellDefinition cellDefinition, Report report) {

        // The count is a short, matching the property it feeds.
        short hiddenCount = 0;

        int currentStartIndex = cellDefinition.getColumnNumber();
        // Start and end are both original column numbers. With column 3 and colspan 3, the end
        // becomes 5 and the cell covers columns 3, 4 and 5.
        int currentEndIndex =  currentStartIndex;

        if (cellDefinition.getColspan() > 1) {
            currentEndIndex += cellDefinition.getColspan() - 1;
        }

        PureLinkedList<Column> columns = report.getColumns();

        // Finds the column whose original number equals the cell's starting column by scanning the
        // list from its head.
        Column column = columns.first();
        Column targetColumn = null;

        while (column != null) {
            if (column.getOriginalColumnNumber() == currentStartIndex) {
                targetColumn = column;
                break;
            }
            column = column.next();
        }

        // The starting column counts on its own; a cell with colspan 1 stops after this check.
        if (targetColumn.isHide()) {
            hiddenCount++;
        }

        // Moves along the list from the starting column, taking each next column's original number
        // as the new position. It stops once that number reaches or passes the end, or the list
        // runs out. For columns 3 to 5 it visits column 4 and then column 5, counting each hidden
        // one, then stops because 5 is not below 5.
        while (true) {
            if (currentStartIndex >= currentEndIndex) {
                break;
            }

            targetColumn = targetColumn.next();
            if (targetColumn == null) {
                break;
            }
            currentStartIndex = targetColumn.getOriginalColumnNumber();

            if (targetColumn.isHide()) {
                hiddenCount++;
            }
        }

        return hiddenCount;
    }

    // Counts the hidden rows covered by the cell, including its rowspan.
    private short countHiddenRows(CellDefinition cellDefinition, Report report) {
        // Mirrors countHiddenColumns over rows. A cell at row 2 with rowspan 2 checks rows 2 and 3
        // and returns how many of them are hidden.
        short hiddenCount = 0;

        int currentStartIndex = cellDefinition.getRowNumber();
        int currentEndIndex =  currentStartIndex;

        if (cellDefinition.getRowspan() > 1) {
            currentEndIndex += cellDefinition.getRowspan() - 1;
        }

        PureLinkedList<Row> rows = report.getRows();

        // Finds the row whose original number equals the cell's starting row.
        Row row = rows.first();
        Row targetRow = null;

        while (row != null) {
            if (row.getOriginalRowNumber() == currentStartIndex) {
                targetRow = row;
                break;
            }
            row = row.next();
        }

        // The starting row is counted before the walk, so a single-row cell only checks this row.
        if (targetRow.isHide()) {
            hiddenCount ++;
        }

        // Steps to each next row while the current original row number is below the end, counting
        // hidden ones. It stops early if the list ends.
        while (true) {
            if (currentStartIndex >= currentEndIndex) {
                break;
            }

            targetRow = targetRow.next();
            if (targetRow == null) {
                break;
            }
            currentStartIndex = targetRow.getOriginalRowNumber();

            if (targetRow.isHide()) {
                hiddenCount++;
            }
        }

        return hiddenCount;
    }

    /**
     * Dispatches on the definition's runtime class and returns a freshly built facade. Both a null
     * definition and a none definition mean "no facade" and yield null. Any class not handled
     * below raises an InfoException naming the definition's type. Render contents call this method
     * as well.
     */
    private Facade buildFacade(FacadeDefinition facadeDefinition) {
        if (facadeDefinition == null) {
            return null;
        }

        if (facadeDefinition instanceof NoneFacadeDefinition) {
            return null;
        }
        else if (facadeDefinition instanceof HtmlFacadeDefinition) {
            return new HtmlFacade();
        }
        else if (facadeDefinition instanceof ImageFacadeDefinition) {
            return new ImageFacade();
        }
        else if (facadeDefinition instanceof LinkFacadeDefinition) {
            LinkFacadeDefinition linkFacadeDefinition = (LinkFacadeDefinition) facadeDefinition;
            // The link facade keeps its file name as a parsed expression rather than as a fixed
            // string.
            Expression expression = ExpressionUtils.parseExpr(linkFacadeDefinition.getFileName());
            LinkFacade linkFacade = new LinkFacade(expression);
            return linkFacade;
        }
        else if (facadeDefinition instanceof BarcodeFacadeDefinition) {
            BarcodeFacadeDefinition barcodeFacadeDefinition = (BarcodeFacadeDefinition) facadeDefinition;
            BarcodeFacade barcodeFacade = new BarcodeFacade();
            fillBarcodeFacade(barcodeFacade, barcodeFacadeDefinition);
            return barcodeFacade;
        } else if (facadeDefinition instanceof QRCodeFacadeDefinition) {
            // A QR code facade gets the same shared barcode settings as a barcode facade, plus its
            // error-correction level and QR version.
            QRCodeFacadeDefinition qrCodeFacadeDefinition = (QRCodeFacadeDefinition) facadeDefinition;
            QRCodeFacade qrCodeFacade = new QRCodeFacade();
            fillBarcodeFacade(qrCodeFacade, qrCodeFacadeDefinition);
            qrCodeFacade.setErrorCorrectionLevel(qrCodeFacadeDefinition.getErrorCorrectionLevel());
            qrCodeFacade.setQrVersion(qrCodeFacadeDefinition.getQrVersion());
            return qrCodeFacade;
        }
        else if (facadeDefinition instanceof CustomMappingFacadeDefinition) {
            CustomMappingFacadeDefinition customMappingFacadeDefinition = (CustomMappingFacadeDefinition) facadeDefinition;
            // Builds a value-to-label lookup. If two mapping entries share a value, the later
            // entry's label replaces the earlier one.
            HashMap<String, String> map = new HashMap<>();
            for (CustomMappingData customMappingData : customMappingFacadeDefinition.getCustomMappingData()) {
                map.put(customMappingData.getValue(), customMappingData.getLabel());
            }
            // The flag controls whether the original value is shown when a value has no mapping.
            return new CustomMappingFacade(customMappingFacadeDefinition.isShowOriginalValueOnMappingFail(), map);

        }else if (facadeDefinition instanceof DatasetMappingFacadeDefinition) {
            DatasetMappingFacadeDefinition datasetMappingFacadeDefinition = (DatasetMappingFacadeDefinition) facadeDefinition;
            // Passes the dataset and the label and value field names through unchanged; no lookup
            // table is built here.
            return new DatasetMappingFacade(
                    datasetMappingFacadeDefinition.isShowOriginalValueOnMappingFail(),
                    datasetMappingFacadeDefinition.getDataset(),
                    datasetMappingFacadeDefinition.getLabelField(),
                    datasetMappingFacadeDefinition.getValueField());
        }

        throw new InfoException("Unknow facade:" + facadeDefinition.getType());
    }

    /**
     * Copies the settings shared by barcode and QR code facades from the definition onto the
     * facade.
     */
    private void fillBarcodeFacade(AbstractBarcodeFacade barcodeFacade, AbstractBarcodeFacadeDefinition barcodeFacadeDefinition) {
        barcodeFacade.setContentPosition(barcodeFacadeDefinition.getContentPosition());
        barcodeFacade.setWidth(barcodeFacadeDefinition.getWidth());
        barcodeFacade.setHeight(barcodeFacadeDefinition.getHeight());
        barcodeFacade.setBarType(barcodeFacadeDefinition.getBarType());
        barcodeFacade.setFormat(barcodeFacadeDefinition.getFormat());
        barcodeFacade.setValueType(barcodeFacadeDefinition.getValueType());
        barcodeFacade.setDatasetName(barcodeFacadeDefinition.getDatasetName());
        barcodeFacade.setFieldName(barcodeFacadeDefinition.getFieldName());

        // The content is parsed into an expression only when the value type is expression and the
        // content is non-empty. Otherwise no content expression is set, and the dataset and field
        // names copied above are what the facade has.
        if (BarcodeValueType.expression.equals(barcodeFacadeDefinition.getValueType()) && StringUtils.isNotEmpty(barcodeFacadeDefinition.getContent())) {
            barcodeFacade.setContentExpr(ExpressionUtils.parseExpr(barcodeFacadeDefinition.getContent()));
        }
    }

    /**
     * A null or empty list gives null, meaning no conditional rendering. Otherwise each render
     * item becomes a RenderItem with its conditions and contents, kept in the definition's order.
     */
    private ConditionRender buildRenderCondition(List<RenderItemDefinition> renderItems) {
        if (renderItems == null || renderItems.size() == 0) {
            return null;
        }

        // The parse position stays ConditionRender while the items' expressions are parsed, and is
        // cleared once all items are built.
        ReportHolder.setParsePosition(ParsePosition.ConditionRender);

        List<RenderItem> items = new ArrayList<>();

        for (RenderItemDefinition definition : renderItems) {
            RenderItem renderItem = new RenderItem(definition.getName());
            renderItem.setConditions(buildConditions(definition.getConditions()));
            renderItem.setContents(buildRenderContents(definition.getContents()));
            items.add(renderItem);
        }

        ReportHolder.cleanParsePosition();
        ConditionRender conditionRender = new ConditionRender(items);
        return conditionRender;
    }

    /**
     * A null or empty list gives null rather than an empty list. Each definition is matched on its
     * declared type and cast to the matching subclass, so the type and the runtime class must
     * agree. A type that matches none of the four branches adds no link.
     */
    private List<Link> buildLinks(List<LinkDefinition> linkDefinitions) {
        if (linkDefinitions == null || linkDefinitions.size() == 0) {
            return null;
        }

        // Parse position is Link while link parameters are parsed, and is cleared before the list
        // is returned.
        ReportHolder.setParsePosition(ParsePosition.Link);

        List<Link> links = new ArrayList<>();

        for (LinkDefinition linkDefinition : linkDefinitions) {

            // Report links copy the target file's id, type and name, how it opens, and how
            // parameters are sent and prompted.
            if (linkDefinition.getType().equals(LinkType.report)) {
                ReportLink reportLink = new ReportLink();
                fillLink(reportLink, linkDefinition);

                ReportLinkDefinition reportLinkDefinition = (ReportLinkDefinition) linkDefinition;

                reportLink.setFileId(reportLinkDefinition.getFileId());
                reportLink.setFileType(reportLinkDefinition.getFileType());
                reportLink.setFileName(reportLinkDefinition.getFileName());
                reportLink.setOpenType(reportLinkDefinition.getOpenType());
                reportLink.setParamSendType(reportLinkDefinition.getParamSendType());
                reportLink.setSendParameters(reportLinkDefinition.isSendParameters());
                reportLink.setShowParametersDialog(reportLinkDefinition.isShowParametersDialog());

                links.add(reportLink);
                continue;
            }

            if (linkDefinition.getType().equals(LinkType.web)) {
                WebLink webLink = new WebLink();
                fillLink(webLink, linkDefinition);

                webLink.setUrl(((WebLinkDefinition) linkDefinition).getUrl());

                links.add(webLink);
                continue;
            }

            // A parameter link has nothing beyond the common name, target and parameters set by
            // fillLink.
            if (linkDefinition.getType().equals(LinkType.parameter)) {
                ParameterLink parameterLink = new ParameterLink();
                fillLink(parameterLink, linkDefinition);

                links.add(parameterLink);
                continue;
            }

            if (linkDefinition.getType().equals(LinkType.js)) {
                JavascriptLink javascriptLink = new JavascriptLink();
                fillLink(javascriptLink, linkDefinition);

                // The JavaScript code is copied as text, not parsed as an expression.
                javascriptLink.setCode(((JavascriptLinkDefinition) linkDefinition).getCode());

                links.add(javascriptLink);
            }
        }

        ReportHolder.cleanParsePosition();

        return links;
    }

    /**
     * Sets the fields common to every link kind. For an open-link definition it also casts the
     * link to OpenLink, so callers must pass a link object whose class matches the definition.
     */
    private void fillLink(Link link, LinkDefinition linkDefinition) {
        link.setName(linkDefinition.getName());

        if (linkDefinition instanceof OpenLinkDefinition) {
            OpenLink openLink = (OpenLink) link;
            OpenLinkDefinition openLinkDefinition = (OpenLinkDefinition) linkDefinition;
            openLink.setTarget(openLinkDefinition.getTarget());
            openLink.setTargetWindowHeight(openLinkDefinition.getTargetWindowHeight());
            openLink.setTargetWindowWidth(openLinkDefinition.getTargetWindowWidth());
        }

        // The list is created only when the first parameter arrives, so a link without parameters
        // ends up with null, not an empty list.
        List<LinkParameter> parameters = null;
        for (LinkParameterDefinition param : linkDefinition.getParameters()) {
            // Each parameter value is parsed as an expression, so values are evaluated later
            // rather than stored as literal text.
            LinkParameter linkParameter = new LinkParameter(param.getName(), ExpressionUtils.parseExpr(param.getValue()));
            if (parameters == null) {
                parameters = new ArrayList<>();
            }

            parameters.add(linkParameter);
        }

        link.setParameters(parameters);
    }

    /**
     * Converts condition definitions in order. A single condition parses its left and right
     * expressions and its operator and keeps its join. Any other definition is treated as a multi
     * condition, and its nested conditions are built by recursion, so groups can nest to any
     * depth.
     */
    private List<RenderCondition> buildConditions(List<RenderConditionDefinition> renderConditionList) {
        List<RenderCondition> list = new ArrayList<>();

        for (RenderConditionDefinition renderConditionDefinition : renderConditionList) {
            if (renderConditionDefinition instanceof SingleRenderConditionDefinition) {
                SingleRenderConditionDefinition singleRenderConditionDefinition = (SingleRenderConditionDefinition) renderConditionDefinition;
                Expression leftEx = ExpressionUtils.parseExpr(singleRenderConditionDefinition.getLeftExpression());
                Expression rightEx = ExpressionUtils.parseExpr(singleRenderConditionDefinition.getRightExpression());
                // The operator text is parsed into an Op value; the left and right sides are
                // parsed as expressions just above.
                Op op = Op.parse(singleRenderConditionDefinition.getOp());
                SingleRenderCondition condition = new SingleRenderCondition(leftEx, rightEx, op);
                condition.setJoin(singleRenderConditionDefinition.getJoin());
                list.add(condition);
                continue;
            }

            // Every definition that is not a single condition is cast to the multi type, so only
            // these two kinds can appear in the list. No join is copied for a group here.
            MultiRenderConditionDefinition multiRenderConditionDefinition = (MultiRenderConditionDefinition) renderConditionDefinition;
            MultiRenderCondition condition = new MultiRenderCondition();
            List<RenderCondition> conditions = buildConditions(multiRenderConditionDefinition.getConditions());
            condition.setConditions(conditions);
            list.add(condition);
        }

        return list;
    }

    /**
     * Converts each render content definition into its runtime content by its runtime class,
     * keeping each one's name and scope and the list order. A definition of any other class adds
     * nothing to the list.
     */
    private List<RenderContent> buildRenderContents(List<RenderContentDefinition> renderContents) {
        List<RenderContent> list = new ArrayList<>();
        for (RenderContentDefinition renderContentDefinition : renderContents) {

            if (renderContentDefinition instanceof BackgroundRenderContentDefinition) {
                BackgroundRenderContentDefinition backgroundRenderContentDefinition = (BackgroundRenderContentDefinition) renderContentDefinition;
                // Background content carries the colour to apply and the scope it applies to.
                BackgroundRenderContent content = new BackgroundRenderContent(backgroundRenderContentDefinition.getName(), backgroundRenderContentDefinition.getBgcolor(), backgroundRenderContentDefinition.getScope());
                list.add(content);
                continue;
            }

            if (renderContentDefinition instanceof ColorRenderContentDefinition) {
                ColorRenderContentDefinition colorRenderContentDefinition = (ColorRenderContentDefinition) renderContentDefinition;
                ColorRenderContent content = new ColorRenderContent(colorRenderContentDefinition.getName(), colorRenderContentDefinition.getColor(), colorRenderContentDefinition.getScope());
                list.add(content);
                continue;
            }

            if (renderContentDefinition instanceof PagingRenderContentDefinition) {
                PagingRenderContentDefinition pagingRenderContentDefinition = (PagingRenderContentDefinition) renderContentDefinition;
                // Note the argument order: scope comes before the paging type here, unlike the
                // colour contents above.
                PagingRenderContent content = new PagingRenderContent(pagingRenderContentDefinition.getName(), pagingRenderContentDefinition.getScope(), pagingRenderContentDefinition.getType());
                list.add(content);
                continue;
            }

            if (renderContentDefinition instanceof HeightRenderContentDefinition) {
                HeightRenderContentDefinition heightRenderContentDefinition = (HeightRenderContentDefinition) renderContentDefinition;
                HeightRenderContent content = new HeightRenderContent(heightRenderContentDefinition.getName(), heightRenderContentDefinition.getHeight(), heightRenderContentDefinition.getScope());
                list.add(content);
                continue;
            }

            if (renderContentDefinition instanceof WidthRenderContentDefinition) {
                WidthRenderContentDefinition widthRenderContentDefinition = (WidthRenderContentDefinition) renderContentDefinition;
                WidthRenderContent content = new WidthRenderContent(widthRenderContentDefinition.getName(), widthRenderContentDefinition.getWidth(), widthRenderContentDefinition.getScope());
                list.add(content);
                continue;
            }

            if (renderContentDefinition instanceof IndentRenderContentDefinition) {
                IndentRenderContentDefinition indentRenderContentDefinition = (IndentRenderContentDefinition) renderContentDefinition;
                IndentRenderContent content = new IndentRenderContent(indentRenderContentDefinition.getName(), indentRenderContentDefinition.getIndent(), indentRenderContentDefinition.getScope());
                list.add(content);
                continue;
            }

            if (renderContentDefinition instanceof NewValueRenderContentDefinition) {
                NewValueRenderContentDefinition newValueRenderContentDefinition = (NewValueRenderContentDefinition) renderContentDefinition;
                // The replacement value is parsed as an expression, so the new cell value is
                // computed when the render applies, not fixed here.
                NewValueRenderContent content = new NewValueRenderContent(newValueRenderContentDefinition.getName(), newValueRenderContentDefinition.getScope(), ExpressionUtils.parseExpr(newValueRenderContentDefinition.getNewValue()));
                list.add(content);
                continue;
            }

            if (renderContentDefinition instanceof FontRenderContentDefinition) {
                FontRenderContentDefinition fontRenderContentDefinition = (FontRenderContentDefinition) renderContentDefinition;
                // Font content starts from name and scope only; each font attribute is then copied
                // individually from the definition.
                FontRenderContent content = new FontRenderContent(fontRenderContentDefinition.getName(), fontRenderContentDefinition.getScope());
                content.setFontFamily(fontRenderContentDefinition.getFontFamily());
                content.setBold(fontRenderContentDefinition.isBold());
                content.setItalic(fontRenderContentDefinition.isItalic());
                content.setFontSize(fontRenderContentDefinition.getFontSize());
                content.setUnderline(fontRenderContentDefinition.isUnderline());
                content.setStrikethrough(fontRenderContentDefinition.isStrikethrough());
                list.add(content);
                continue;
            }

            if (renderContentDefinition instanceof BorderRenderContentDefinition) {
                BorderRenderContentDefinition borderRenderContentDefinition = (BorderRenderContentDefinition) renderContentDefinition;
                // The four sides are copied separately from the definition.
                BorderRenderContent content = new BorderRenderContent(borderRenderContentDefinition.getName(), borderRenderContentDefinition.getScope());
                content.setLeftBorder(borderRenderContentDefinition.getLeftBorder());
                content.setTopBorder(borderRenderContentDefinition.getTopBorder());
                content.setRightBorder(borderRenderContentDefinition.getRightBorder());
                content.setBottomBorder(borderRenderContentDefinition.getBottomBorder());
                list.add(content);
                continue;
            }

            if (renderContentDefinition instanceof FacadeRenderContentDefinition) {
                FacadeRenderContentDefinition facadeRenderContentDefinition = (FacadeRenderContentDefinition) renderContentDefinition;
                // Reuses buildFacade, so a none facade here yields render content whose facade is
                // null, and an unknown facade type throws.
                Facade facade = buildFacade(facadeRenderContentDefinition.getFacade());
                FacadeRenderContent content = new FacadeRenderContent(facadeRenderContentDefinition.getName(), facadeRenderContentDefinition.getScope(), facade);
                list.add(content);
                continue;
            }

            if (renderContentDefinition instanceof LinkRenderContentDefinition) {
                LinkRenderContentDefinition linkRenderContentDefinition = (LinkRenderContentDefinition) renderContentDefinition;
                // Reuses buildLinks, which sets and clears the Link parse position itself and
                // returns null for an empty link list.
                LinkRenderContent content = new LinkRenderContent(linkRenderContentDefinition.getName(), linkRenderContentDefinition.getScope(), buildLinks(linkRenderContentDefinition.getLinks()));
                list.add(content);
            }
        }
        return list;

    }

    /**
     * Content conversion is delegated entirely to the shared ContentFactory; build then uses the
     * result's type to pick a content handler.
     */
    private Content buildContent(ContentDefinition contentDefinition) {
        return ContentFactory.instance.build(contentDefinition);
    }
}
