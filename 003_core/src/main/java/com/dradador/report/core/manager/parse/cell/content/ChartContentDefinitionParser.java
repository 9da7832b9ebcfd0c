/*
 * Reads a chart-content element whose trimmed text is JSON and maps it straight onto a
 * ChartContentDefinition with Jackson, so the JSON keys must match that class's properties.
 */
package com.dradador.report.core.manager.parse.cell.content;

import com.dradador.report.core.definition.cell.content.ChartContentDefinition;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.manager.parse.Parser;
import com.fasterxml.jackson.databind.json.JsonMapper;

import org.dom4j.Element;

public class ChartContentDefinitionParser implements Parser<ChartContentDefinition> {
    public static final String NAME = "chart-content";
    public static final ChartContentDefinitionParser ins = new ChartContentDefinitionParser();

    private ChartContentDefinitionParser() {
    }

    @Override
    public ChartContentDefinition parse(Element element) {
        ChartContentDefinition content = new ChartContentDefinition();

        // A new mapper with default settings is built on every call, so under Jackson's defaults
        // an unknown JSON property makes reading fail.
        JsonMapper jsonMapper = JsonMapper.builder().build();

        try {
            content = jsonMapper.readValue(element.getTextTrim(), ChartContentDefinition.class);
            return content;
        } catch (Exception ex) {
            throw new BaskException(ex);
        }
    }

    @Override
    public String supportElement() {
        return NAME;
    }
}
