package com.dradador.report.core.model.cell.iterate;

import com.dradador.report.core.model.cell.RealCell;

/**
 * 单元格扩展时参与复制的行或列
 */
public interface IterateSuite {

    /**
     * 为新复制出的单元格生成新的迭代套件
     *
     * @param cell          新单元格
     * @param traverseIndex 遍历序号
     * @return 新套件
     */
    IterateSuite newSuite(RealCell cell, int traverseIndex);
}
