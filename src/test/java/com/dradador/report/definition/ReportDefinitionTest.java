package com.dradador.report.definition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradador.report.core.definition.AggregateType;
import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.definition.cell.CellDefinition;
import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.definition.cell.FormatType;
import com.dradador.report.core.definition.cell.content.BarcodeContentDefinition;
import com.dradador.report.core.definition.cell.content.ChartContentDefinition;
import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.definition.cell.content.CrosstabContentDefinition;
import com.dradador.report.core.definition.cell.content.DatasetContentDefinition;
import com.dradador.report.core.definition.cell.content.ExpressionContentDefinition;
import com.dradador.report.core.definition.cell.content.ImageContentDefinition;
import com.dradador.report.core.definition.cell.content.QRCodeContentDefinition;
import com.dradador.report.core.definition.cell.facade.mapping.CustomMappingFacadeDefinition;
import com.dradador.report.core.definition.cell.fill.control.SelectControlDefinition;
import com.dradador.report.core.definition.cell.fill.control.binding.DatasetBindingDefinition;
import com.dradador.report.core.definition.cell.link.web.WebLinkDefinition;
import com.dradador.report.core.definition.cell.newcell.NewCellStrategyType;
import com.dradador.report.core.definition.cell.render.condition.SingleRenderConditionDefinition;
import com.dradador.report.core.definition.cell.render.content.BackgroundRenderContentDefinition;
import com.dradador.report.core.definition.cell.render.content.Scope;
import com.dradador.report.core.definition.cell.style.Alignment;
import com.dradador.report.core.definition.cell.style.BorderStyle;
import com.dradador.report.core.definition.dataset.FieldDefinition;
import com.dradador.report.core.definition.dataset.impl.BeanDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.BuiltinDatasetDefinition;
import com.dradador.report.core.definition.dataset.impl.SqlDatasetDefinition;
import com.dradador.report.core.definition.datasource.impl.CustomDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JdbcDatasourceDefinition;
import com.dradador.report.core.definition.datasource.impl.JndiDatasourceDefinition;
import com.dradador.report.core.definition.fill.submit.custom.CustomSubmitDefinition;
import com.dradador.report.core.definition.fill.submit.sql.SqlSubmitDefinition;
import com.dradador.report.core.definition.fill.submit.sql.SqlSubmitFieldDefinition;
import com.dradador.report.core.definition.fill.submit.sql.SubmitType;
import com.dradador.report.core.definition.page.Paper;
import com.dradador.report.core.definition.row.Band;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.manager.ReportSAXReader;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.parse.ReportParser;
import com.dradador.report.core.runtime.preprocess.ReportDefinitionCompiler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Report files read into their definition and compiled into a {@link Report}. */
class ReportDefinitionTest {

    private static ReportDefinition read(String file) throws Exception {
        return ReportParser.INSTANCE.parseReport(ReportFiles.root(file));
    }

    private static Map<String, CellDefinition> cells(ReportDefinition definition) {
        return definition.getCells().stream().collect(Collectors.toMap(CellDefinition::getName, Function.identity()));
    }

    @Test
    void readsSqlAndBuiltinDatasetsParametersRowsColumnsAndCells() throws Exception {
        ReportDefinition definition = read("sales.xml");

        JdbcDatasourceDefinition store = assertInstanceOf(JdbcDatasourceDefinition.class, definition.getDatasources().get(0));
        assertEquals("org.h2.Driver", store.getDriver());
        assertEquals(2, store.getMaxTotal());

        SqlDatasetDefinition sales = assertInstanceOf(SqlDatasetDefinition.class, definition.getDatasets().get(0));
        assertEquals("store", sales.getDatasource());
        assertEquals("select region, amount from sales where amount > ${@minAmount}", sales.getSql());
        FieldDefinition doubled = sales.getFields().get(2);
        assertTrue(doubled.isComputed());
        assertEquals("amount * 2", doubled.getExpr());
        BuiltinDatasetDefinition regions = assertInstanceOf(BuiltinDatasetDefinition.class, definition.getDatasets().get(1));
        assertTrue(regions.getData().startsWith("[{\"code\":\"N\""));
        assertEquals("Code", regions.getFields().get(0).getLabel());
        assertEquals("label", regions.getFields().get(1).getLabel());

        assertEquals("minAmount", definition.getParameters().get(0).getName());
        assertEquals("Integer", definition.getParameters().get(0).getDatatype());
        assertEquals(Band.headerrepeat, definition.getRows().get(0).getBand());
        assertTrue(definition.getRows().get(2).isHide());
        assertTrue(definition.getColumns().get(0).isLock());

        Map<String, CellDefinition> cells = cells(definition);
        CellDefinition title = cells.get("A1");
        assertEquals(2, title.getColspan());
        assertEquals(Alignment.center, title.getStyle().getAlign());
        assertEquals(14, title.getStyle().getFontSize());
        assertEquals(BorderStyle.solid, title.getStyle().getBottomBorder().getStyle());
        assertEquals("@title", assertInstanceOf(ExpressionContentDefinition.class, title.getContent()).getExpression());

        CellDefinition region = cells.get("A2");
        assertEquals(ExpandType.down, region.getExpandType());
        DatasetContentDefinition amount = assertInstanceOf(DatasetContentDefinition.class, cells.get("B2").getContent());
        assertEquals(AggregateType.sum, amount.getAggregateType());
        assertTrue(amount.isWordWrap());
        assertEquals("A2", cells.get("B2").getLeftCell());
        assertEquals(FormatType.number, cells.get("B2").getFormatType());
        assertEquals(ExpandType.none, cells.get("A3").getExpandType());
        assertEquals(ContentType.text, cells.get("A3").getContent().getType());

        assertEquals(Paper.A4, definition.getPageSetting().getPaper());
        assertEquals("@title", definition.getPageSetting().getPerPageHeaderFooter().getFooter().getCenter());
        assertEquals("@title", definition.getSetting().getPreview().getTitle());
        assertTrue(definition.getFilters().get(0).isMultiple());
    }

    @Test
    void readsEveryOtherContentKindFloatingItemsAndFill() throws Exception {
        ReportDefinition definition = read("content-kinds.xml");

        assertInstanceOf(JndiDatasourceDefinition.class, definition.getDatasources().get(0));
        assertEquals("EmbedDatasourceProvider", assertInstanceOf(CustomDatasourceDefinition.class, definition.getDatasources().get(1)).getBuildinDatasource());
        assertInstanceOf(BeanDatasetDefinition.class, definition.getDatasets().get(0));

        Map<String, CellDefinition> cells = cells(definition);
        ImageContentDefinition image = assertInstanceOf(ImageContentDefinition.class, cells.get("A1").getContent());
        assertEquals("http://localhost/logo.png", image.getSrc());
        WebLinkDefinition link = assertInstanceOf(WebLinkDefinition.class, cells.get("A1").getLinks().get(0));
        assertEquals("http://localhost/detail", link.getUrl());
        assertEquals("id", link.getParameters().get(0).getName());
        assertEquals("CODE_128", assertInstanceOf(BarcodeContentDefinition.class, cells.get("B1").getContent()).getBarType());
        QRCodeContentDefinition qrcode = assertInstanceOf(QRCodeContentDefinition.class, cells.get("C1").getContent());
        assertEquals(4, qrcode.getQrVersion());
        assertEquals(300, assertInstanceOf(ChartContentDefinition.class, cells.get("D1").getContent()).getWidth());

        CellDefinition crosstab = cells.get("E1");
        assertEquals(2, assertInstanceOf(CrosstabContentDefinition.class, crosstab.getContent()).getItems().size());
        SelectControlDefinition control = assertInstanceOf(SelectControlDefinition.class, crosstab.getControl());
        assertEquals("people", assertInstanceOf(DatasetBindingDefinition.class, control.getBinding()).getDataset());
        assertInstanceOf(CustomMappingFacadeDefinition.class, crosstab.getFacade());
        assertEquals(NewCellStrategyType.expression, crosstab.getNewCellStrategy().getType());
        assertEquals(5, crosstab.getFillBlankRows().getMultiple());
        assertFalse(cells.get("F1").isVisible());
        BackgroundRenderContentDefinition background = assertInstanceOf(BackgroundRenderContentDefinition.class,
                crosstab.getRenderItems().get(0).getContents().get(0));
        assertEquals(Scope.row, background.getScope());
        assertEquals(Scope.cell, crosstab.getRenderItems().get(0).getContents().get(1).getScope());
        SingleRenderConditionDefinition condition = assertInstanceOf(SingleRenderConditionDefinition.class,
                crosstab.getRenderItems().get(0).getConditions().get(0));
        assertEquals("E1", condition.getLeftExpression());
        assertEquals(">", condition.getOp());

        assertEquals(20f, definition.getFloatImages().get(0).getTop());
        assertEquals("Draft", definition.getFloatTexts().get(0).getText());
        assertNotNull(definition.getFloatCharts().get(0).getChartContent());
        assertEquals("region", definition.getFormElements().get(0).getName());

        SqlSubmitDefinition sql = assertInstanceOf(SqlSubmitDefinition.class, definition.getFill().getSubmits().get(0));
        assertEquals(SubmitType.updateinsert, sql.getSubmitType());
        assertTrue(assertInstanceOf(SqlSubmitFieldDefinition.class, sql.getFields().get(0)).isPrimaryKey());
        assertEquals(1, sql.getConditions().size());
        assertEquals("notifier", assertInstanceOf(CustomSubmitDefinition.class, definition.getFill().getSubmits().get(1)).getProcessor());
        assertEquals("A1 > 0", definition.getFill().getValidates().get(0).getItems().get(0).getExpr());
    }

    @Test
    void aFloatingImageWithoutOpacityIsShownWhole() throws Exception {
        String xml = ReportFiles.text("content-kinds.xml").replace(" opacity=\"1\" source=\"url\" new=\"true\"", " source=\"url\" new=\"true\"");
        ReportDefinition definition = ReportParser.INSTANCE.parseReport(
                new ReportSAXReader().read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getRootElement());

        assertEquals(1f, definition.getFloatImages().get(0).getOpacity());
    }

    @Test
    void compilesTheDefinitionToAReport() throws Exception {
        Report report = ReportDefinitionCompiler.instance.compile(read("sales.xml"));

        assertEquals(3, report.getRows().size());
        assertEquals(2, report.getColumns().size());
        Map<String, RealCell> cells = report.getCellsMap();
        assertTrue(cells.keySet().containsAll(List.of("A1", "A2", "A3", "B2", "B3")));
        assertEquals(ExpandType.down, cells.get("A2").getProperty().getExpandType());
        assertEquals(cells.get("A2"), cells.get("B2").getLeftCell());
        assertTrue(report.getCellsOrder().containsAll(List.of("A1", "A2", "A3", "B2", "B3")));
        assertTrue(report.getDatasetMap().keySet().containsAll(List.of("sales", "regions")));
        assertTrue(report.getDatasourceMap().containsKey("store"));
        assertTrue(report.getParameters().containsKey("minAmount"));
        assertEquals(Paper.A4, report.getPageSetting().getPaper());
        assertEquals(Short.valueOf((short) 1), report.getLockRowNumber());
        assertTrue(report.getHtmlStyle().contains(".A1{"));
        assertNotNull(report.getPreviewTitle());
    }

    @Test
    void refusesAFileThatIsNotAReport() {
        FileParseException refused = assertThrows(FileParseException.class, () -> read("not-a-report.xml"));
        assertTrue(refused.getMessage().startsWith("Unknow element :<device"), refused.getMessage());
    }
}
