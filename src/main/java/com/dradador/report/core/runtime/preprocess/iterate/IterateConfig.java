package com.dradador.report.core.runtime.preprocess.iterate;

import com.dradador.report.core.model.cell.Cell;

import java.util.HashSet;
import java.util.Set;

/**
 * 扩展单元格的复制配置：复制其扩展行（列）时，行（列）中其它单元格的处理方式。
 * 未登记的单元格：依赖扩展单元格的随之复制并计算，其余复制为补位单元格。
 */
public class IterateConfig {

    /**
     * 同向扩展、与扩展单元格无依赖的单元格：复制为补位单元格，由其自身扩展时填充
     */
    private final Set<String> replenishCells = new HashSet<>();

    /**
     * 反向扩展、与扩展单元格无依赖的单元格：复制为独立创建的单元格
     */
    private final Set<String> independentCells = new HashSet<>();

    /**
     * 跨越扩展行（列）的单元格（如父格）：不复制，增加其行（列）跨度
     */
    private final Set<String> spanCells = new HashSet<>();

    /**
     * 扩展区域内与扩展单元格无依赖的静态单元格：复制为空白单元格
     */
    private final Set<String> blankCells = new HashSet<>();

    public void addReplenishCell(String name) {
        replenishCells.add(name);
    }

    public void addIndependentCell(String name) {
        independentCells.add(name);
    }

    public void addSpanCell(String name) {
        spanCells.add(name);
    }

    public void addBlankCell(String name) {
        blankCells.add(name);
    }

    public boolean isReplenishCell(Cell cell) {
        return replenishCells.contains(cell.getName());
    }

    public boolean isIndependentCell(Cell cell) {
        return independentCells.contains(cell.getName());
    }

    /**
     * 向下扩展时增加行跨度的单元格
     */
    public boolean isExternalCell(Cell cell) {
        return spanCells.contains(cell.getName());
    }

    /**
     * 向右扩展时增加列跨度的单元格
     */
    public boolean isRiseColspanCell(Cell cell) {
        return spanCells.contains(cell.getName());
    }

    /**
     * 向下扩展时复制为空白的单元格
     */
    public boolean isAreaAggregateCell(Cell cell) {
        return blankCells.contains(cell.getName());
    }

    /**
     * 向右扩展时复制为空白的单元格
     */
    public boolean isBlankCell(Cell cell) {
        return blankCells.contains(cell.getName());
    }

    /**
     * 按跨行（列）处理的单元格名
     */
    public Set<String> getSpanCells() {
        return spanCells;
    }

    /**
     * 独立创建的单元格名
     */
    public Set<String> getIndependentCells() {
        return independentCells;
    }
}
