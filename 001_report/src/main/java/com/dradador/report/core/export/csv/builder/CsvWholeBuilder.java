/*
 * Writes every row of a report instance as CSV, one record per visible row and one field per
 * visible cell. Like the page writer, it parks the formatted value of a shown real cell in a
 * hidden row or column under its hide key. That value is printed when the walk reaches the cell
 * with the matching "row,column" key. Failures are rethrown as BaskReportException, and the writer
 * is always closed.
 */
package com.dradador.report.core.export.csv.builder;

import com.dradador.report.core.exception.BaskReportException;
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

public class CsvWholeBuilder extends CsvValueFormatter {

    public void writeWhole(ReportInstance reportInstance, OutputStream out) {
        OutputStreamWriter writer = new OutputStreamWriter(out);
        try {
            Map<String, Object> values = new HashMap<>();
            CSVPrinter printer = new CSVPrinter(writer, CSVFormat.DEFAULT);
            // Rows are followed through next() from the instance's first row rather than page by
            // page.
            Row row = reportInstance.getRows().first();
            while (row != null) {
                Cell cell = row.getCells().getRowFirst();
                while (cell != null) {
                    String key = row.getRowNumber() + "," + cell.getColumn().getColumnNumber();
                    Object value = values.get(key);
                    if (value != null) {
                        values.remove(key);
                        printer.print(value);
                        cell = cell.nextRowCell;
                        continue;
                    } else if (cell instanceof RealCell && ((RealCell) cell).isShow()) {
                        RealCell realCell = (RealCell) cell;
                        Object cellValue = formatValue(realCell.getDisplayValue());
                        if (row.isHide() || cell.getColumn().isHide()) {
                            // A hidden cell's value is kept only when it yields a non-null hide
                            // key.
                            if (realCell.isShow()) {
                                String cellKey = realCell.buildHideKey();
                                if (cellKey != null) {
                                    values.put(cellKey, cellValue);
                                }
                            }
                        } else {
                            printer.print(cellValue);
                        }
                    } else if(!row.isHide() && !cell.getColumn().isHide()){
                        printer.print("");
                    }

                    cell = cell.nextRowCell;
                }

                if (!row.isHide()) {
                    printer.println();
                }

                // Visible rows end the record here, while hidden rows leave any parked values they
                // printed on the open record.
                row = row.next();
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
