package com.dradador.report.core.definition.cell.render.content;

import com.dradador.report.core.definition.cell.link.LinkDefinition;
import java.util.List;

public class LinkRenderContentDefinition extends RenderContentDefinition {
    private List<LinkDefinition> links;

    public LinkRenderContentDefinition() {
        super("link");
    }

    public List<LinkDefinition> getLinks() {
        return this.links;
    }

    public void setLinks(final List<LinkDefinition> links) {
        this.links = links;
    }
}
