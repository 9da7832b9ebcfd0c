package com.dradador.report.core.model.cell.iterate;

import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.column.Column;

/**
 * 表示对多个列执行向右迭代的策略实现。
 * 该类继承自 RightIterateSuite，专门用于向右复制多个列的场景。
 */
public class MultipleColumnsRightIterateSuite extends RightIterateSuite {


    /**
     * 原始列数组，包含所有需要迭代克隆的列定义
     */
    protected Column[] columns;

    /**
     * 构造函数：通过原始列数组初始化多列迭代器
     * @param columns 原始列数组
     */
    public MultipleColumnsRightIterateSuite(Column[] columns) {
        this.columns = columns;
    }


    /**
     * 创建新的多列右迭代套件
     * 根据指定的遍历索引，对每个原始列进行复制并生成新列
     *
     * @param cell 单元格对象（未使用）
     * @param traverseIndex 遍历索引，用于生成新列
     * @return 包含克隆列的新 IterateSuite 实例
     */
    @Override
    public IterateSuite newSuite(RealCell cell, int traverseIndex){
        Column[] newColumns = new Column[this.columns.length];
        for (int i = 0; i < this.columns.length; i++) {
            newColumns[i] = this.columns[i].newColumn(traverseIndex);
        }
        return new MultipleColumnsRightIterateSuite(newColumns);
    }

    /**
     * 获取原始迭代列数组
     * @return 原始列数组
     */
    @Override
    public Column[] getIterateColumns() {
        return this.columns;
    }


    /**
     * 获取首个迭代列，即原始数组中的最后一个列
     *
     * @return 原始数组中的最后一个列
     */
    @Override
    public Column getFirstIterateColumn() {
        return this.columns[this.columns.length - 1];
    }

    /**
     * 获取单列迭代目标（多列场景下不可用）
     * @return 固定返回 null，因为该方法仅适用于单列场景
     */
    @Override
    public Column getSingleIterateColumn() {
        //返回null，因为这个方法是用于单个列进行迭代的
        return null;
    }
}
