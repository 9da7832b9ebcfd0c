/*
 * Base of the link types, with Jackson choosing the subclass from the type property. Each subclass
 * builds copies through copyTo and fills parameter values through executeParameters.
 */
package com.dradador.report.core.model.link;

import com.dradador.report.core.definition.cell.link.LinkType;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 链接
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // The names here are the values the JSON type property must carry to pick each subclass.
        @JsonSubTypes.Type(value = WebLink.class, name = "web"),
        @JsonSubTypes.Type(value = ReportLink.class, name = "report"),
        @JsonSubTypes.Type(value = ParameterLink.class, name = "parameter"),
        @JsonSubTypes.Type(value = JavascriptLink.class, name = "js")
})
public abstract class Link {

    //超链接名称
    private String name;

    //超链接参数
    private List<LinkParameter> parameters;

    public abstract Link newInstance();

    public abstract void execute(ExecutionContext context);

    // Evaluates each parameter in list order against the context; a null or empty list does
    // nothing.
    protected void executeParameters(ExecutionContext context) {

        if (this.parameters != null && this.parameters.size() != 0) {
            for (LinkParameter parameter : parameters) {
                parameter.execute(context);
            }
        }
    }

    // Each parameter is rebuilt with its own newInstance, so the copy never shares parameter
    // objects. With a null or empty list the target's parameters are left as they were, null for a
    // new link.
    protected void copyTo(Link link) {
        link.setName(this.name);
        if (this.parameters != null && this.parameters.size() != 0) {
            List<LinkParameter> ps = new ArrayList<>();
            for (LinkParameter parameter : parameters) {
                ps.add(parameter.newInstance());
            }
            link.setParameters(ps);
        }
    }

    public abstract LinkType getType();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LinkParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<LinkParameter> parameters) {
        this.parameters = parameters;
    }
}
