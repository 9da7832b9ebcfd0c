/*
 * Builds a ReportDefinition from the report's root XML element. Each direct child is sent to the
 * parser registered under its element name in the parsers map. The value that parser returns is
 * filed into the definition by its type: rows, columns, datasources, datasets and cells go into
 * lists, and parameters and floating items are added one at a time. Page setting, report setting
 * and fill are set once per occurrence, and the filters child is handled by element name. The
 * class is used through the shared INSTANCE, which also serves as the ElementParser for the report
 * element itself.
 */
package com.dradador.report.core.parse;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.definition.ParameterDefinition;
import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.definition.cell.CellDefinition;
import com.dradador.report.core.definition.column.ColumnDefinition;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.definition.fill.FillDefinition;
import com.dradador.report.core.definition.floating.FloatChartDefinition;
import com.dradador.report.core.definition.floating.FloatImageDefinition;
import com.dradador.report.core.definition.floating.FloatTextDefinition;
import com.dradador.report.core.definition.floating.form.FormElementDefinition;
import com.dradador.report.core.definition.page.PageSettingDefinition;
import com.dradador.report.core.definition.row.RowDefinition;
import com.dradador.report.core.definition.setting.ReportSetting;
import com.dradador.report.core.exception.FileParseException;
import com.dradador.report.core.manager.parse.cell.CellDefinitionParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * 报表解析器。
 */
public class ReportParser implements ElementParser {
    public static final String REPORT_ELEMENT = "baskreport";

    /**
     * Keyed by child element name and filled once in the constructor. parseReport looks names up
     * with an exact, case-sensitive match, so any new kind of child element must be registered
     * here, or reports that contain it fail to parse.
     */
    private Map<String, ElementParser<?>> parsers = new HashMap<>();

    /**
     * The registration order does not matter, because entries are keyed by name; registering the
     * same name twice would replace the earlier parser.
     */
    private ReportParser() {
        parsers.put(RowParser.ROW_ELEMENT, RowParser.INSTANCE);
        parsers.put("col", ColumnParser.INSTANCE);
        parsers.put("datasource", DatasourceParser.INSTANCE);
        parsers.put("dataset", DatasetParser.INSTANCE);
        parsers.put("cell", CellDefinitionParser.ins);
        parsers.put("page-setting", PageSettingParser.INSTANCE);
        parsers.put("parameter", ParameterParser.INSTANCE);
        parsers.put("image", ImageParser.INSTANCE);
        parsers.put("text", TextParser.INSTANCE);
        parsers.put("chart", ChartParser.INSTANCE);
        parsers.put("form-element", FormElementParser.INSTANCE);
        parsers.put(SettingParser.SETTING_ELEMENT, SettingParser.INSTANCE);
        parsers.put("fill", FillParser.INSTANCE);
        parsers.put("filters", FilterParser.INSTANCE);
    }

    public ReportDefinition parseReport(Element element) {
        ReportDefinition reportDefinition = new ReportDefinition();

        // The lists are handed to the setters before the loop and filled afterwards through these
        // local references, so a report with no rows, columns or datasets still passes non-null
        // lists to the setters.
        List<CellDefinition> cells = new ArrayList<>();
        List<RowDefinition> rows = new ArrayList<>();
        List<ColumnDefinition> columns = new ArrayList<>();
        List<DatasetDefinition> datasets = new ArrayList<>();
        List<DatasourceDefinition> datasources = new ArrayList<>();

        reportDefinition.setCells(cells);
        reportDefinition.setRows(rows);
        reportDefinition.setColumns(columns);
        reportDefinition.setDatasources(datasources);
        reportDefinition.setDatasets(datasets);

        // Children are processed in document order, so items of each kind reach their lists or add
        // methods in the order they appear in the XML.
        List<Element> children = element.elements();
        for (Object object : children) {
            if (!(object instanceof Element)) {
                continue;
            }

            Element child = (Element) object;
            String name = child.getName();

            ElementParser elementParser = parsers.get(name);

            // One unregistered element name aborts the whole parse with a FileParseException that
            // carries the child's XML; no partial definition is returned.
            if (elementParser == null) {
                throw new FileParseException("Unknow element :" + child.asXML());
            }

            Object value = elementParser.parse(child);

            // Filters are matched by element name rather than by value type because their parser
            // returns a list; that list is passed on with a raw cast.
            if (name.contentEquals("filters")) {
                reportDefinition.setFilters((List) value);
            } else if (value instanceof RowDefinition) {
                rows.add((RowDefinition) value);
            } else if (value instanceof ColumnDefinition) {
                columns.add((ColumnDefinition) value);
            } else if (value instanceof DatasourceDefinition) {
                datasources.add((DatasourceDefinition) value);
            } else if (value instanceof DatasetDefinition) {
                datasets.add((DatasetDefinition) value);
            }

            // Each remaining kind is tested in turn, and the first match ends this child with
            // continue. Page setting, setting and fill are set again on every occurrence, so with
            // duplicates the last one in document order is set last. A value matching none of
            // these types is dropped without error.
            if (value instanceof CellDefinition) {
                cells.add((CellDefinition) value);
                continue;
            }

            if (value instanceof PageSettingDefinition) {
                reportDefinition.setPageSetting((PageSettingDefinition) value);
                continue;
            }

            if (value instanceof ParameterDefinition) {
                reportDefinition.addParameter((ParameterDefinition) value);
                continue;
            }

            if (value instanceof FloatImageDefinition) {
                reportDefinition.addFloatImage((FloatImageDefinition) value);
                continue;
            }

            if (value instanceof FloatTextDefinition) {
                reportDefinition.addFloatText((FloatTextDefinition) value);
                continue;
            }

            if (value instanceof FloatChartDefinition) {
                reportDefinition.addFloatChart((FloatChartDefinition) value);
                continue;
            }

            if (value instanceof FormElementDefinition) {
                reportDefinition.addFormElement((FormElementDefinition) value);
                continue;
            }

            if (value instanceof ReportSetting) {
                reportDefinition.setSetting((ReportSetting) value);
                continue;
            }

            if (value instanceof FillDefinition) {
                reportDefinition.setFill((FillDefinition) value);
                continue;
            }
        }

        return reportDefinition;
    }

    /**
     * The single shared instance; the constructor is private, so the registry above is built only
     * once.
     */
    public static final ReportParser INSTANCE = new ReportParser();

    @Override
    public String supportElement() {
        return REPORT_ELEMENT;
    }

    /**
     * Delegates to parseReport so this parser can be called through the generic ElementParser
     * interface.
     */
    @Override
    public Object parse(Element element) {
        return parseReport(element);
    }
}
