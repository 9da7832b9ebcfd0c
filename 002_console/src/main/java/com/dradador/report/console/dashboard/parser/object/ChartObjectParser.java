/*
 * Builds a chart object from its XML element by copying the shared name and type, then mapping the
 * JSON text in the value child onto ChartContent with Jackson. The parser is reached only through
 * the shared instance ins, because the constructor is private.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.ChartObject;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.manager.parse.Parser;
import com.dradador.report.core.model.cell.content.ChartContent;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import org.dom4j.Element;

public class ChartObjectParser extends BaseParser implements Parser<ChartObject> {
    public static final ChartObjectParser ins = new ChartObjectParser();

    private ChartObjectParser() {
    }

    @Override
    public ChartObject parse(Element item) {
        ChartObject object = new ChartObject();
        applyNameAndType(item, object);

        String str = item.elementText("value");
        ObjectMapper mapper = JsonMapper.builder().build();
        try {
            ChartContent content = mapper.readValue(str, ChartContent.class);
            object.setContent(content);
            return object;
        } catch (Exception e) {
            // Any read or mapping failure, such as malformed JSON, is rethrown as BaskException
            // wrapping the cause.
            throw new BaskException(e);
        }
    }

    public String supportElement() {
        return "chart";
    }
}
