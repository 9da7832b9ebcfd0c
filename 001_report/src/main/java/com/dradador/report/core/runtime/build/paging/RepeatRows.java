/*
 * Carries the repeat header rows, the repeat footer rows and their combined height from
 * collectRepeatRows into paginate; its fields are read directly within the package.
 */
package com.dradador.report.core.runtime.build.paging;

import com.dradador.report.core.model.row.Row;

import java.util.List;

class RepeatRows {
    List<Row> headerRows;
    List<Row> footerRows;
    int height;
    final PageBuilder pageBuilder;

    public RepeatRows(PageBuilder pageBuilder, List<Row> headerRows, List<Row> footerRows, int height) {
        this.pageBuilder = pageBuilder;
        this.headerRows = headerRows;
        this.footerRows = footerRows;
        this.height = height;
    }
}
