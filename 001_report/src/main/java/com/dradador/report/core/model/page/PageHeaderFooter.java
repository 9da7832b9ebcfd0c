/*
 * Computed header and footer for one page. Either slot is null when the matching part was not
 * defined in HeaderFooter.
 */
package com.dradador.report.core.model.page;

public class PageHeaderFooter {

    private PageHeaderFooterContent header;

    private  PageHeaderFooterContent footer;

    public PageHeaderFooterContent getHeader() {
        return header;
    }

    public void setHeader(PageHeaderFooterContent header) {
        this.header = header;
    }

    public PageHeaderFooterContent getFooter() {
        return footer;
    }

    public void setFooter(PageHeaderFooterContent footer) {
        this.footer = footer;
    }
}
