/*
 * Definition-side header and footer pair that builds the computed result for one page. doCompute
 * evaluates whichever parts are set against the given evaluation context and wraps them in a new
 * PageHeaderFooter.
 */
package com.dradador.report.core.model.page;

import com.dradador.report.core.runtime.build.CellEvalContext;

public class HeaderFooter {

    private HeaderFooterContent header;

    private HeaderFooterContent footer;

    /**
     * A fresh result is built on each call and is never null. A missing header or footer leaves
     * the matching slot of the result null.
     */
    public PageHeaderFooter doCompute(CellEvalContext cellEvalContext) {
        PageHeaderFooter pageHeaderFooter = new PageHeaderFooter();
        if (header != null) {
            PageHeaderFooterContent ph = header.compute(cellEvalContext);
            pageHeaderFooter.setHeader(ph);
        }
        if (footer != null) {
            PageHeaderFooterContent pf = footer.compute(cellEvalContext);
            pageHeaderFooter.setFooter(pf);
        }
        return pageHeaderFooter;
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
