/*
 * Evaluates a configured header and footer into a computed PageHeaderFooter. Each side that is set
 * is filled by HeaderFooterContent.computeContent, which runs with the same execution context.
 */
package com.dradador.report.core.model.page;

import com.dradador.report.core.runtime.build.ExecutionContext;

public class HeaderFooter {
    private HeaderFooterContent header;
    private HeaderFooterContent footer;

    /**
     * An unset header or footer leaves that side empty in the result, but the method still returns
     * a new object.
     */
    public PageHeaderFooter doCompute(ExecutionContext context) {
        PageHeaderFooter pageFooter = new PageHeaderFooter();
        if (header != null) {
            pageFooter.setHeader(header.computeContent(context));
        }

        if (footer != null) {
            pageFooter.setFooter(footer.computeContent(context));
        }

        return pageFooter;
    }

    public HeaderFooterContent getHeader() {
        return header;
    }

    public void setHeader(HeaderFooterContent header) {
        this.header = header;
    }

    public HeaderFooterContent getFooter() {
        return footer;
    }

    public void setFooter(HeaderFooterContent footer) {
        this.footer = footer;
    }
}
