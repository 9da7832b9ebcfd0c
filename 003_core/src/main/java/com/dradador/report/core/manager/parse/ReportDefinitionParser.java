/*
 * Parses the root report element into a ReportDefinition by sending each child element to a parser
 * chosen by the child's tag name. The lookup table is filled once in the private constructor with
 * the shared singleton of each element parser, so one ReportDefinitionParser serves every parse.
 * parse collects rows, columns, data sources, data sets and cells into lists in document order and
 * routes single-valued results, such as the page setting, to setters. It stops at the first child
 * whose name has no registered parser. The root element's own name is not checked.
 */
package com.dradador.report.core.manager.parse;

import com.dradador.report.core.definition.ParameterDefinition;
import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.definition.cell.CellDefinition;
import com.dradador.report.core.definition.column.ColumnDefinition;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.fill.FillDefinition;
import com.dradador.report.core.definition.floating.FloatChartDefinition;
import com.dradador.report.core.definition.floating.FloatImageDefinition;
import com.dradador.report.core.definition.floating.form.FormElementDefinition;
import com.dradador.report.core.definition.page.PageSettingDefinition;
import com.dradador.report.core.definition.row.RowDefinition;
import com.dradador.report.core.definition.setting.ReportSetting;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.manager.parse.cell.CellDefinitionParser;
import com.dradador.report.core.parse.SettingParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class ReportDefinitionParser implements Parser<ReportDefinition> {

    public final static String NAME = "baskreport";

    /**
     * Maps child tag names to parsers; the keys must match the names used in the XML, because
     * supportElement is not consulted here.
     */
    private Map<String, Parser<?>> parsers;

    public final static ReportDefinitionParser ins = new ReportDefinitionParser();

    private ReportDefinitionParser() {

        parsers = new HashMap<>();
        parsers.put("row", RowDefinitionParser.instance);
        parsers.put("col", ColumnDefinitionParser.ins);
        parsers.put("datasource", DatasourceDefinitionParser.ins);
        parsers.put("dataset", DatasetDefinitionParser.ins);
        parsers.put("cell", CellDefinitionParser.ins);
        parsers.put("page-setting", PageSettingParser.instance);
        parsers.put("parameter", ParameterParser.ins);
        parsers.put("image", FloatImageParser.ins);
        parsers.put("chart", FloatChartParser.ins);
        parsers.put("form-element", FormElementParser.instance);
        // SettingParser comes from a different package but is stored the same way, since the map
        // only accepts Parser instances.
        parsers.put("setting", SettingParser.INSTANCE);
        parsers.put("fill", FillDefinitionParser.ins);
        parsers.put("filters", FiltersParser.ins);
    }

    @Override
    public ReportDefinition parse(Element doc) {
        ReportDefinition report = new ReportDefinition();

        List<CellDefinition> cells = new ArrayList<CellDefinition>();
        List<RowDefinition> rows = new ArrayList<RowDefinition>();
        List<ColumnDefinition> cols = new ArrayList<ColumnDefinition>();
        List<DatasetDefinition> datasets = new ArrayList<DatasetDefinition>();
        List<DatasourceDefinition> datasources = new ArrayList<DatasourceDefinition>();

        report.setCells(cells);
        report.setRows(rows);
        report.setColumns(cols);
        report.setDatasources(datasources);
        report.setDatasets(datasets);

        for (Object o : doc.elements()) {
            // Anything that is not a dom4j Element is skipped before the lookup.
            if (!(o instanceof Element)) {
                continue;
            }

            Element e = (Element) o;

            String name = e.getName();
            Parser<?> parser = parsers.get(name);

            // An unrecognised tag aborts the whole parse with a FileParseException carrying the
            // offending element's XML, so a new child type must have its parser registered in the
            // constructor first.
            if(parser == null) {
                throw new FileParseException("Unknow element :" + e.asXML());
            }

            Object parse = parser.parse(e);

            // Filters are recognised by tag name rather than by result type, and the parser's
            // result is passed on as a raw List.
            if(name.contentEquals("filters")) {
                report.setFilters((List)parse);
                continue;
            }

            // The four list-backed types are appended in the order they appear, so two row
            // elements give two entries in rows.
            if (parse instanceof RowDefinition) {
                rows.add((RowDefinition) parse);
            } else if (parse instanceof ColumnDefinition) {
                cols.add((ColumnDefinition) parse);
            } else if (parse instanceof DatasourceDefinition) {
                datasources.add((DatasourceDefinition) parse);
            } else if (parse instanceof DatasetDefinition) {
                datasets.add((DatasetDefinition) parse);
            }

            // The remaining types use instanceof checks with continue; a result that matches no
            // type here or in the list branch above is dropped without error.
            if (parse instanceof CellDefinition) {
                cells.add((CellDefinition) parse);
                continue;
            }

            // Page setting, report setting and fill are single-valued, so a repeated element
            // replaces the earlier one.
            if (parse instanceof PageSettingDefinition) {
                report.setPageSetting((PageSettingDefinition) parse);
                continue;
            }

            // Parameters, floating images, charts and form elements go through add methods, one
            // call per element.
            if (parse instanceof ParameterDefinition) {
                report.addParameter((ParameterDefinition) parse);
                continue;
            }

            if (parse instanceof FloatImageDefinition) {
                report.addFloatImage((FloatImageDefinition) parse);
                continue;
            }

            if (parse instanceof FloatChartDefinition) {
                report.addFloatChart((FloatChartDefinition) parse);
                continue;
            }

            if (parse instanceof FormElementDefinition) {
                report.addFormElement((FormElementDefinition) parse);
                continue;
            }

            if (parse instanceof ReportSetting) {
                report.setSetting((ReportSetting) parse);
                continue;
            }

            if (parse instanceof FillDefinition) {
                report.setFill((FillDefinition) parse);
                continue;
            }

        }

        return report;
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
