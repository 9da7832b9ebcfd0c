/*
 * Writes every row of a report instance as one CSV stream, walking the report's full row list
 * rather than a single page. Each row's cells are visited in order. Shown real cells print their
 * formatted value, and any other cell in a visible row and column becomes an empty field. Shown
 * cells in hidden rows or columns are parked under their hide key and printed at the matching
 * "row,column" position.
 */
package com.dradador.report.core.export.csv.builder;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.ReportInstance;
import com.dradador.report.core.model.cell.Cell;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.row.Row;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.io.IOUtils;

public class CsvReportWriter extends CsvCellFormatter {
    public void writeAllRows(ReportInstance reportInstance, OutputStream outputStream) {
        OutputStreamWriter out = new OutputStreamWriter(outputStream);
        try {
            Map<String, Object> hiddenCells = new HashMap<String, Object>();

            CSVPrinter csv = new CSVPrinter(out, CSVFormat.DEFAULT);
            // Iterates with next over all report rows, so page boundaries are ignored.
            Row row = reportInstance.getRows().first();
            while (row != null) {
                Cell c = row.getCells().getRowFirst();
                while (c != null) {
                    // Key such as "4,2" for row 4, column 2; a value parked under it is printed
                    // once in place of this cell and then removed.
                    String k = row.getRowNumber() + "," + c.getColumn().getColumnNumber();
                    Object value = hiddenCells.get(k);
                    if (value != null) {
                        hiddenCells.remove(k);
                        csv.print(value);
                    } else {
                        // Reference and empty cells are not resolved here, so, like unshown real
                        // cells, they yield an empty field when visible and nothing when hidden.
                        if (c instanceof RealCell && ((RealCell) c).isShow()) {
                            RealCell rc = (RealCell) c;

                            Object cellValue = formatValue(rc);

                            if (row.isHide() || c.getColumn().isHide()) {
                                if (rc.isShow()) {
                                    String key = rc.buildHideKey();
                                    if(key!=null) {
                                        hiddenCells.put(key, cellValue);
                                    }
                                }
                            } else {
                                csv.print(cellValue);
                            }
                        } else if (!row.isHide() && !c.getColumn().isHide()) {
                            csv.print("");
                        }
                    }

                    c = c.nextRowCell;
                }

                // Hidden rows emit no line break, so fields printed while walking one run on into
                // the next visible record.
                if (!row.isHide()) {
                    csv.println();
                }
                row = row.next();
            }
            // Failures while writing are wrapped in BaskException, and the writer is closed
            // quietly either way.
            csv.flush();
            csv.close();

        } catch (Exception e) {
            throw new BaskException(e);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }
}
