package com.dradador.report.core.definition.cell.link.web;

import com.dradador.report.core.definition.cell.link.LinkType;
import com.dradador.report.core.definition.cell.link.OpenLinkDefinition;

/**
 * 网址链接定义
 */
public class WebLinkDefinition extends OpenLinkDefinition {
    private String url;

    @Override
    public LinkType getType() {
        return LinkType.web;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
