/*
 * A link to a URL, tagged web in JSON. Copying sets the URL and then clones the name and
 * parameters; executing evaluates those parameters only.
 */
package com.dradador.report.core.model.link;

import com.dradador.report.core.definition.cell.link.LinkType;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WebLink extends OpenLink {

    private String url;

    @Override
    public void execute(ExecutionContext context) {
        // The URL is not evaluated or changed; only the parameters receive values.
        executeParameters(context);
    }

    @Override
    public Link newInstance() {
        WebLink link = new WebLink();
        // The URL string is shared with the copy before copyTo adds the name and parameters.
        link.setUrl(url);
        copyTo(link);
        return link;
    }

    @Override
    public LinkType getType() {
        return LinkType.web;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
