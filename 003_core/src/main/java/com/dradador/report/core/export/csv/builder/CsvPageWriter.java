/*
 * Writes one page of a report instance as CSV, walking that page's rows in order and, within each
 * row, its cells from first to last. Cells in a hidden row or column print nothing themselves, but
 * a shown real cell's formatted value is parked in a map under its hide key and printed later at
 * the position whose "row,column" key matches. Visible empty cells become empty fields, and
 * reference cells print the value of the page cell they point to. Formatting comes from the
 * inherited formatValue, and any failure is rethrown as BaskException.
 */
package com.dradador.report.core.export.csv.builder;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.Page;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.EmptyCell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.ReferenceCell;
import com.dradador.report.core.model.column.Column;
import com.dradador.report.core.model.row.Row;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.IOUtils;

public class CsvPageWriter extends CsvCellFormatter {
    public void writePage(ReportInstance reportInstance, int indexPage, OutputStream outputStream) {
        List<Page> pages = reportInstance.getPages();

        // indexPage counts from 1, and an index above the page count falls back to the first page;
        // with 3 pages, 2 selects pages.get(1) and 5 writes page 1.
        Page page = pages.get(0);
        if (indexPage <= pages.size()) {
            page = pages.get(indexPage - 1);
        }

        OutputStreamWriter out = new OutputStreamWriter(outputStream);
        try {
            // Holds formatted values of shown cells that sit in a hidden row or column, so their
            // content can appear at another, visible position instead of being lost.
            Map<String, Object> hiddenCells = new HashMap<String, Object>();

            CSVPrinter csv = new CSVPrinter(out, CSVFormat.DEFAULT);

            Row row = page.getFirstRow();
            while (row != null) {
                Cell c = row.getCells().getRowFirst();
                while (c != null) {
                    Column column = c.getColumn();
                    // Position key for this cell, e.g. row 4 and column 2 give "4,2"; a parked
                    // value is removed once printed, so it is emitted only once.
                    String k = row.getRowNumber() + "," + column.getColumnNumber();
                    Object value = hiddenCells.get(k);
                    if (value != null) {
                        hiddenCells.remove(k);
                        csv.print(value);
                    } else {
                        if (c instanceof EmptyCell && !row.isHide() && !column.isHide()) {
                            csv.print("");
                        } else if (c instanceof RealCell) {
                            RealCell rc = (RealCell) c;

                            Object cellValue = formatValue(rc);

                            // A hidden real cell prints no field here; only a shown one with a
                            // non-null hide key is kept for relocation.
                            if (row.isHide() || column.isHide()) {
                                if (rc.isShow()) {
                                    String key = rc.buildHideKey();
                                    if(key!=null) {
                                        hiddenCells.put(key, cellValue);
                                    }
                                }
                            } else {
                                csv.print(cellValue);
                            }
                        } else if (!row.isHide() && !column.isHide()) {
                            ReferenceCell ref = (ReferenceCell) c;

                            RealCell real = ref.getPageCell();
                            if (real == null) {
                                csv.print("");
                            } else {
                                Object cellValue = formatValue(real);
                                csv.print(cellValue);
                            }
                        }
                    }

                    c = c.nextRowCell;
                }

                // A hidden row ends no record, so anything printed while walking it becomes part
                // of the next visible row's line.
                if (!row.isHide()) {
                    csv.println();
                }

                // pageNext keeps the walk inside the selected page rather than running on through
                // the whole report.
                row = row.pageNext();
            }
            // Flushing and closing the printer pushes buffered output to the stream before the
            // finally block closes the writer.
            csv.flush();
            csv.close();

        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }
}
