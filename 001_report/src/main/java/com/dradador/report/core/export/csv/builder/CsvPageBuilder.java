/*
 * Writes one page of a report instance as CSV, one record per visible row and one field per
 * visible cell. A shown real cell in a hidden row or column is not printed where it sits. Its
 * formatted value is parked under the cell's hide key and printed when the walk reaches the cell
 * whose "row,column" key matches. Failures are rethrown as BaskReportException, and the writer is
 * closed in every case.
 */
package com.dradador.report.core.export.csv.builder;

import com.dradador.report.core.exception.BaskReportException;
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

public class CsvPageBuilder extends CsvValueFormatter {
    /**
     * The page number is one-based, and a number past the page count falls back to the first page;
     * for example, 3 on a two-page report writes page one.
     */
    public void writePage(ReportInstance reportInstance, int num, OutputStream out) {
        List<Page> pages = reportInstance.getPages();
        Page page = pages.get(0);
        if (num <= pages.size()) {
            page = pages.get(num - 1);
        }

        OutputStreamWriter writer = new OutputStreamWriter(out);
        try {
            // Values of hidden cells waiting to be printed, keyed "rowNumber,columnNumber"; an
            // entry is removed once used, so it prints only once.
            Map<String, Object> values = new HashMap<>();
            CSVPrinter printer = new CSVPrinter(writer, CSVFormat.DEFAULT);
            Row row = page.getFirstRow();
            while (row != null) {
                Cell cell = row.getCells().getRowFirst();
                while (cell != null) {
                    Column column = cell.getColumn();
                    String key = row.getRowNumber() + "," + column.getColumnNumber();
                    Object value = values.get(key);
                    // A parked value takes the place of whatever this cell holds, and it is
                    // printed without checking whether this cell's row or column is hidden.
                    if (value != null) {
                        values.remove(key);
                        printer.print(value);
                        cell = cell.nextRowCell;
                        continue;
                    } else if (cell instanceof EmptyCell && !row.isHide() && !column.isHide()) {
                        printer.print("");
                    } else if (cell instanceof RealCell) {
                        RealCell realCell = (RealCell) cell;
                        Object cellValue = formatValue(realCell.getDisplayValue());
                        // In a hidden row or column the value is only kept for later, and only
                        // when the cell is marked shown and yields a non-null hide key; otherwise
                        // it is dropped.
                        if (row.isHide() || column.isHide()) {
                            if (realCell.isShow()) {
                                String cellKey = realCell.buildHideKey();
                                if (cellKey != null) {
                                    values.put(cellKey, cellValue);
                                }
                            }
                        } else {
                            printer.print(cellValue);
                        }
                    } else if (!row.isHide() && !column.isHide()) {
                        ReferenceCell referenceCell = (ReferenceCell) cell;
                        RealCell realCell = referenceCell.getPageCell();
                        if (realCell == null) {
                            printer.print("");
                        } else {
                            printer.print(formatValue(realCell.getDisplayValue()));
                        }
                    }
                    cell = cell.nextRowCell;
                }

                // Records end only after visible rows, so any field printed while walking a hidden
                // row stays in the record of the next visible row.
                if (!row.isHide()) {
                    printer.println();
                }

                row = row.pageNext();
            }

            printer.flush();
            printer.close();
        } catch (Exception e) {
            throw new BaskReportException(e);
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }
}
