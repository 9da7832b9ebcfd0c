package com.dradador.report.core.model.cell.iterate;

import com.dradador.report.core.model.column.Column;

import java.util.Comparator;

/**
 * 扩展列按原始列号排序
 */
public class RightIterateSuiteClosure implements Comparator<Column> {
    @Override
    public int compare(Column o1, Column o2) {
        return Integer.compare(o1.getOriginalColumnNumber(), o2.getOriginalColumnNumber());
    }
}
