package com.dradador.report.core.model.cell.iterate;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.row.Row;

/**
 * 表示跨多个行向下迭代的 DownIterateSuite 实现， 用于向下迭代会影响多个行的展开或构建。
 */
public class MultipleRowsDownIterateSuite extends DownIterateSuite {

    /**
     * 原始的行数组，包含所有需要迭代克隆的行定义
     */
    protected Row[] rows;

    public MultipleRowsDownIterateSuite(Row[] rows) {
        this.rows = rows;
    }

    /**
     * 创建新的多行向下迭代套件
     * 根据指定的遍历索引，对每个原始行进行复制并生成新行
     *
     * @param cell 单元格对象（未使用）
     * @param traverseIndex 遍历索引，用于生成新行
     * @return 包含克隆行的新 IterateSuite 实例
     */
    @Override
    public IterateSuite newSuite(RealCell cell, int traverseIndex) {
        Row[] newRows = new Row[this.rows.length];
        for (int i = 0; i < this.rows.length; i++) {
            newRows[i] = this.rows[i].newRow(traverseIndex);
        }
        return new MultipleRowsDownIterateSuite(newRows);
    }

    /**
     * 获取首个迭代行，即原始数组中的最后一个行
     *
     * @return 原始数组中的最后一个行
     */
    @Override
    public Row getFirstIterateRow() {
        //返回数组中的最后一个行
        return this.rows[this.rows.length - 1];
    }

    /**
     * 将原始行数组作为迭代基线返回
     *
     * @return 原始迭代行数组
     */
    @Override
    public Row[] getIterateRows() {
        return this.rows;
    }

    /**
     * 获取单行迭代目标（多行场景下不可用）
     * @return 固定返回 null，因为该方法仅适用于单行场景
     */
    @Override
    public Row getSingleIterateRow() {
        return null; // multiple rows suite should return null
    }
}
