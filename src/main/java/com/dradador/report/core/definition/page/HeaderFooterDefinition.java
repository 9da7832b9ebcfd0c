package com.dradador.report.core.definition.page;

/**
 * 页眉页脚定义
 */
public class HeaderFooterDefinition {
    private HeaderFooterContentDefinition header;
    private HeaderFooterContentDefinition footer;

    public HeaderFooterContentDefinition getHeader() {
        return this.header;
    }

    public HeaderFooterContentDefinition getFooter() {
        return this.footer;
    }

    public void setHeader(final HeaderFooterContentDefinition header) {
        this.header = header;
    }

    public void setFooter(final HeaderFooterContentDefinition footer) {
        this.footer = footer;
    }
}
