/*
 * Builds a chart definition from a chart XML element. It first copies the shared name and type,
 * then reads the text of the value child as JSON into the chart content. A single instance is
 * exposed through ins, and supportElement gives the tag it handles.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.definition.dashboard.object.ChartObject;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.model.cell.content.ChartContent;
import com.dradador.report.core.parse.ElementParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.dom4j.Element;

public class ChartObjectParser extends BaseParser implements ElementParser<ChartObject> {

    private ChartObjectParser() {
    }

    public static final ChartObjectParser ins = new ChartObjectParser();

    @Override
    public ChartObject parse(Element element) {
        ChartObject chartObject = new ChartObject();
        parseBaseInfo(element, chartObject);

        String value = element.elementText("value");
        ObjectMapper mapper = JacksonUtils.getObjectMapper();
        // Any failure from Jackson, including malformed JSON, is wrapped in BaskReportException,
        // so callers only ever see that one exception type from this step.
        try {
            ChartContent chartContent = mapper.readValue(value, ChartContent.class);
            chartObject.setContent(chartContent);
        } catch (Exception e) {
            throw new BaskReportException(e);
        }

        return chartObject;
    }

    @Override
    public String supportElement() {
        return "chart";
    }
}
