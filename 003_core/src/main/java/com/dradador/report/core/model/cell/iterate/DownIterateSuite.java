package com.dradador.report.core.model.cell.iterate;

import com.dradador.report.core.model.row.Row;

import java.util.Collections;
import java.util.List;

/**
 * 表示一组按向下展开的行迭代集合的抽象基类。
 * <p>
 * 在报表展开时，可能影响一个或多个行的展开，这些相关行将作为 {@link Row} 列表传递并封装为一个行迭代套件。
 */
public abstract class DownIterateSuite implements IterateSuite {

    /**
     * 创建一个新的向下迭代套件。
     *
     * @param rows 参与迭代的行列表
     * @return {@link DownIterateSuite} 实例
     */

    public static DownIterateSuite newDownIterateSuite(List<Row> rows) {
        if (rows.size() == 1) {
            return new SingleRowDownIterateSuite(rows.get(0));
        } else {
            // 对行列表排序
            Collections.sort(rows, new DownIterateSuiteClosure());

            Row[] rowsArray = rows.toArray(new Row[rows.size()]);

            return new MultipleRowsDownIterateSuite(rowsArray);
        }
    }

    /**
     * 获取首个迭代行。
     *
     * @return 首个迭代行
     */
    public abstract Row getFirstIterateRow();

    /**
     * 获取需要迭代的一组行。
     * <p>
     * 单行场景下为 null。
     *
     * @return 迭代行数组
     */
    public abstract Row[] getIterateRows();

    /**
     * 获取当前套件中的唯一迭代目标行。
     * <p>
     * 此方法适用于只涉及单个行的场景。如果是多行场景，应调用 {@link #getIterateRows()}。
     *
     * @return 唯一迭代行
     */
    public abstract Row getSingleIterateRow();
}
