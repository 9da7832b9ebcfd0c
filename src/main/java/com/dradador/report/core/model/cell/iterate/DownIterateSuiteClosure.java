package com.dradador.report.core.model.cell.iterate;

import com.dradador.report.core.model.row.Row;

import java.util.Comparator;

/**
 * 扩展行按原始行号排序
 */
public class DownIterateSuiteClosure implements Comparator<Row> {
    @Override
    public int compare(Row o1, Row o2) {
        return Integer.compare(o1.getOriginalRowNumber(), o2.getOriginalRowNumber());
    }
}
