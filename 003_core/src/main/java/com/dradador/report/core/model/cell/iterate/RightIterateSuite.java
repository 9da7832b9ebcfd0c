/*
 * Base type for a group of columns that expand to the right together. The factory method builds a
 * single-column suite for exactly one column and a multi-column suite for any other count.
 * Subclasses expose the columns through the three abstract accessors.
 */
package com.dradador.report.core.model.cell.iterate;

import com.dradador.report.core.model.column.Column;

import java.util.Collections;
import java.util.List;

/**
 * 表示一组按向右展开的列迭代的抽象基类。
 * <p>
 * 在报表展开时，可能影响一个或多个列的展开，这些相关列将作为 {@link Column} 列表传递并封装为一个列迭代套件。
 */
public abstract class RightIterateSuite implements IterateSuite {

    /**
     * 创建一个新的向右迭代套件。
     *
     * @param columns 参与迭代的列列表
     * @return {@link RightIterateSuite} 实例
     */
    public static RightIterateSuite newRightIterateSuite(List<Column> columns) {
        // An empty list takes the else branch and produces a multi-column suite with a zero-length
        // array.
        if (columns.size() == 1) {
            return new SingleColumnRightIterateSuite(columns.get(0));
        } else {
            // 对列列表排序
            Collections.sort(columns, new RightIterateSuiteClosure());

            Column[] columnsArray = columns.toArray(new Column[columns.size()]);

            return new MultipleColumnsRightIterateSuite(columnsArray);
        }
    }

    public abstract Column[] getIterateColumns();

    public abstract Column getSingleIterateColumn();

    public abstract Column getFirstIterateColumn();
}
