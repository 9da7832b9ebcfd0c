/*
 * A link tagged parameter in JSON whose copy keeps only the shared name and parameters, and whose
 * execution evaluates those parameters and nothing more.
 */
package com.dradador.report.core.model.link;

import com.dradador.report.core.definition.cell.link.LinkType;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParameterLink extends OpenLink {

    @Override
    public Link newInstance() {
        // No fields of its own are copied here; everything comes from copyTo.
        ParameterLink link = new ParameterLink();
        copyTo(link);
        return link;
    }

    @Override
    public void execute(ExecutionContext context) {
        executeParameters(context);
    }

    @Override
    public LinkType getType() {
        return LinkType.parameter;
    }
}
