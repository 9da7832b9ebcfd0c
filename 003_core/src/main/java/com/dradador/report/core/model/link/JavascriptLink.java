/*
 * A link that carries script code, tagged js in JSON. Copying clones the name and parameters
 * through Link.copyTo and then adds the code; executing evaluates only the parameters.
 */
package com.dradador.report.core.model.link;

import com.dradador.report.core.definition.cell.link.LinkType;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JavascriptLink extends Link {

    private String code;

    @Override
    public Link newInstance() {
        JavascriptLink link = new JavascriptLink();
        copyTo(link);
        // Code is a plain string, so it is shared, and copyTo above has already set name and
        // parameters.
        link.setCode(this.code);
        return link;
    }

    @Override
    public void execute(ExecutionContext context) {
        // Only the parameters are worked out here; the code itself is left untouched.
        executeParameters(context);
    }

    @Override
    public LinkType getType() {
        return LinkType.js;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
