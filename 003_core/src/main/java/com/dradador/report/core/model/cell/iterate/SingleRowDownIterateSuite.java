package com.dradador.report.core.model.cell.iterate;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.row.Row;

/**
 * 表示仅对一个固定行进行向下迭代的策略。
 * <p>
 * 适用于只涉及单个行的场景。
 */
public class SingleRowDownIterateSuite extends DownIterateSuite {

    /**
     * 唯一的迭代行
     */
    private Row row;

    public SingleRowDownIterateSuite(Row row) {
        this.row = row;
    }

    /**
     * 生成新的单行迭代策略实例
     *
     * @param cell 当前单元格
     * @param traverseIndex 遍历索引（本方法中未使用）
     * @return 以单元格所在行为迭代行的新实例
     */
    @Override
    public IterateSuite newSuite(RealCell cell, int traverseIndex) {
        // 使用单元格所在的行创建新实例
        return new SingleRowDownIterateSuite(cell.getRow());
    }

    /**
     * 获取唯一迭代行
     * @return 行对象
     */
    @Override
    public Row getSingleIterateRow() {
        return this.row;
    }

    /**
     * 获取首个迭代行（本策略中与唯一行相同）
     * @return 行对象
     */
    @Override
    public Row getFirstIterateRow() {
        return this.row;
    }

    /**
     * 返回多行数组（单行策略下不支持）
     * @return 固定返回 null
     */
    @Override
    public Row[] getIterateRows() {
        return null; // Single row suite should return null
    }

}
