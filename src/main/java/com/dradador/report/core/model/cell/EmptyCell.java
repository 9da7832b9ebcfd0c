package com.dradador.report.core.model.cell;

/**
 * 空白单元格：扩展时占位，不计算内容，样式取源单元格
 */
public class EmptyCell extends Cell {

    private final RealCell sourceCell;

    private final int iterateIndex;

    public EmptyCell(RealCell sourceCell, int iterateIndex) {
        this.sourceCell = sourceCell;
        this.iterateIndex = iterateIndex;
        this.row = sourceCell.getRow();
        this.column = sourceCell.getColumn();
    }

    public EmptyCell(EmptyCell emptyCell, int iterateIndex) {
        this.sourceCell = emptyCell.getSourceCell();
        this.iterateIndex = iterateIndex;
        this.row = emptyCell.getRow();
        this.column = emptyCell.getColumn();
    }

    @Override
    public String getName() {
        return sourceCell.getName();
    }

    public RealCell getSourceCell() {
        return sourceCell;
    }

    public int getIterateIndex() {
        return iterateIndex;
    }
}
