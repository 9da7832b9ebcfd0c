/*
 * Builds a web definition from a web XML element by copying the shared name and type and taking
 * the address from a url child.
 */
package com.dradador.report.console.dashboard.parser.object;

import com.dradador.report.core.definition.dashboard.object.WebObject;
import com.dradador.report.core.parse.ElementParser;

import org.dom4j.Element;

public class WebObjectParser extends BaseParser implements ElementParser<WebObject> {

    private WebObjectParser() {
    }

    public static final WebObjectParser ins = new WebObjectParser();

    @Override
    public WebObject parse(Element element) {
        WebObject webObject = new WebObject();
        parseBaseInfo(element, webObject);

        // The address is read from the child element's text rather than an attribute.
        webObject.setUrl(element.elementText("url"));

        return webObject;
    }

    @Override
    public String supportElement() {
        return "web";
    }
}
