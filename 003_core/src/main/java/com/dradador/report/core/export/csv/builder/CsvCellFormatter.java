/*
 * Turns a cell's display value into a CSV field: null, image and chart values become empty
 * strings, BigDecimal is written in plain notation and anything else passes through.
 */
package com.dradador.report.core.export.csv.builder;

import com.dradador.report.core.model.ChartData;
import com.dradador.report.core.model.ImageData;
import com.dradador.report.core.model.cell.RealCell;

import java.math.BigDecimal;

public class CsvCellFormatter {
    protected Object formatValue(RealCell c) {
        Object v = c.getDisplayValue();
        if (v == null) {
            return "";
        } else {
            if (v instanceof ImageData) {
                return "";
            } else if(v instanceof ChartData) {
                return "";
            }else if(v instanceof BigDecimal){
                // toPlainString avoids exponent form, so a value such as 1E+3 is written as 1000.
                return ((BigDecimal)v).toPlainString();
            } else {
                return v;
            }
        }
    }
}
