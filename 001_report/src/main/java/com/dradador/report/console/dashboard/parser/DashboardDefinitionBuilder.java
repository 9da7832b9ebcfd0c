/*
 * Builds a DashboardDefinition from dashboard XML text. The root's attributes fill the scalar
 * settings, then each direct child is routed by element name to a registered ElementParser and the
 * result is stored according to its type. Border, margin, padding and objects replace any earlier
 * value, while devices, datasources, datasets and parameters accumulate in document order. Any
 * failure, including malformed XML or a bad number, surfaces as BaskReportException.
 */
package com.dradador.report.console.dashboard.parser;

import com.dradador.report.core.definition.datasource.DatasourceDefinition;
import com.dradador.report.core.util.XmlUtils;
import com.dradador.report.core.definition.ParameterDefinition;
import com.dradador.report.core.definition.dashboard.DashboardDefinition;
import com.dradador.report.core.definition.dashboard.device.DeviceDefinition;
import com.dradador.report.core.definition.dataset.DatasetDefinition;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.model.dashboard.Border;
import com.dradador.report.core.model.dashboard.Margin;
import com.dradador.report.core.model.dashboard.Padding;
import com.dradador.report.core.parse.DatasetParser;
import com.dradador.report.core.parse.DatasourceParser;
import com.dradador.report.core.parse.ElementParser;
import com.dradador.report.core.parse.ParameterParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class DashboardDefinitionBuilder {
    /**
     * Maps an element name, as reported by each parser's supportElement, to that parser; a later
     * put with the same name replaces the earlier one.
     */
    private Map<String, ElementParser<?>> parsers = new HashMap<>();

    public static final DashboardDefinitionBuilder ins = new DashboardDefinitionBuilder();

    private DashboardDefinitionBuilder() {
        // Parsers are registered once, when the shared instance is created.
        parsers.put(BorderParser.ins.supportElement(), BorderParser.ins);
        parsers.put(MarginParser.ins.supportElement(), MarginParser.ins);
        parsers.put(PaddingParser.ins.supportElement(), PaddingParser.ins);
        parsers.put(DeviceParser.ins.supportElement(), DeviceParser.ins);
        parsers.put(ObjectParser.ins.supportElement(), ObjectParser.ins);
        parsers.put(ParameterParser.INSTANCE.supportElement(), ParameterParser.INSTANCE);
        parsers.put(DatasourceParser.INSTANCE.supportElement(), DatasourceParser.INSTANCE);
        parsers.put(DatasetParser.INSTANCE.supportElement(), DatasetParser.INSTANCE);
    }

    public DashboardDefinition parse(String content) {
        try {
            Document document = XmlUtils.parseText(content);
            Element root = document.getRootElement();
            DashboardDefinition definition = new DashboardDefinition();
            definition.setTitle(root.attributeValue("title"));
            definition.setBackground(root.attributeValue("background"));
            // Boolean.valueOf treats a missing attribute, or any text other than true in any
            // letter case, as false.
            definition.setEnableMobile(Boolean.valueOf(root.attributeValue("enable-mobile")));
            String intervalStr = root.attributeValue("refresh-interval");

            // Without the attribute the refresh interval is left untouched; "30" becomes 30, while
            // "abc" throws NumberFormatException and is wrapped below.
            if (intervalStr != null) {
                definition.setRefreshInterval(Integer.valueOf(intervalStr));
            }

            List<DeviceDefinition> devices = new ArrayList<>();
            definition.setDevices(devices);

            List<DatasourceDefinition> datasources = new ArrayList<>();
            definition.setDatasources(datasources);

            List<DatasetDefinition> datasets = new ArrayList<>();
            definition.setDatasets(datasets);

            List<ParameterDefinition> parameters = new ArrayList<>();
            definition.setParameters(parameters);

            List<?> list = root.elements();
            for (Object o : list) {
                if (o == null || !(o instanceof Element)) {
                    continue;
                }

                Element el = (Element) o;

                // Children whose name has no registered parser are ignored.
                ElementParser<?> parser = parsers.get(el.getName());

                if (parser != null) {
                    Object value = parser.parse(el);
                    if (value instanceof Border) {
                        definition.setBorder((Border) value);
                    } else if (value instanceof Margin) {
                        definition.setMargin((Margin) value);
                    } else if (value instanceof Padding) {
                        definition.setPadding((Padding) value);
                    } else if (el.getName().contentEquals(ObjectParser.ins.supportElement())) {
                        definition.setObjects((List<Object>) value);
                    } else if (value instanceof DeviceDefinition) {
                        devices.add((DeviceDefinition) value);
                    } else if (value instanceof DatasourceDefinition) {
                        datasources.add((DatasourceDefinition) value);
                    } else if (value instanceof DatasetDefinition) {
                        datasets.add((DatasetDefinition) value);
                    } else if (value instanceof ParameterDefinition) {
                        parameters.add((ParameterDefinition) value);
                    }
                }
            }

            return definition;
        } catch (Exception e) {
            // Wrapping each exception here gives callers a single exception type, with the
            // original exception passed to its constructor.
            throw new BaskReportException(e);
        }

    }
}
