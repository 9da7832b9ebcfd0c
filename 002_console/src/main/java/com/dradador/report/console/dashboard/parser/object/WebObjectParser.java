/*
 * Builds a web object from its XML element, taking the shared name and type plus the URL text of
 * the url child, which is null when that child is absent.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.WebObject;
import com.dradador.report.core.manager.parse.Parser;

import org.dom4j.Element;

public class WebObjectParser extends BaseParser implements Parser<WebObject> {
    public static final WebObjectParser ins = new WebObjectParser();

    private WebObjectParser() {
    }

    @Override
    public WebObject parse(Element item) {
        WebObject object = new WebObject();
        applyNameAndType(item, object);

        object.setUrl(item.elementText("url"));

        return object;
    }

    public String supportElement() {
        return "web";
    }
}
