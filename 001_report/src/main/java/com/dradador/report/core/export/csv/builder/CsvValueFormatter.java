/*
 * Turns a cell value into a CSV field. Null, image and chart values become an empty string, and a
 * BigDecimal is written without an exponent, so 1E+3 becomes 1000. Any other value passes through
 * to the printer unchanged.
 */
package com.dradador.report.core.export.csv.builder;

import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.model.ChartData;

import java.math.BigDecimal;

public class CsvValueFormatter {

    protected Object formatValue(Object value) {
        if (null == value) {
            return "";
        } else if (value instanceof ImageData) {
            return "";
        } else if (value instanceof ChartData) {
            return "";
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        } else {
            return value;
        }
    }
}
