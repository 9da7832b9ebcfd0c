/*
 * Feeds cross cells. When a header cell marked for preparing receives data, each cell where it
 * crosses another header gets that data, but only once the other header is processed. Whether the
 * data is added depends on the other header's binding data.
 */
package com.dradador.report.core.runtime.build;

import com.dradador.report.core.model.cell.RealCell;

import java.util.Collection;
import java.util.List;

/**
 * 交叉单元格绑定数据
 *
 * 文件地址：CrossCellBinder.java
 */
public class CrossCellBinder {
    public static final CrossCellBinder INSTANCE = new CrossCellBinder();

    private CrossCellBinder(){
    }

    public void bindCrossData(RealCell cell, Object realData){
        // 仅处理需要预先设置交叉数据的单元格
        if(cell == null || !cell.getProperty().isPrepareSet()){
            return;
        }

        List<RealCell> crossCells = cell.getCrossCells();
        if(crossCells == null){
            return;
        }

        for (RealCell crossCell : crossCells) {
            RealCell leftBorderCell = crossCell.getLeftCell();
            RealCell topBorderCell = crossCell.getTopCell();

            // 当前单元格为左侧单元格时取上方单元格，否则取左侧单元格
            RealCell leftTopCell;
            // A cross cell has a left header and a top header; whichever is not the current cell
            // is the other side.
            if(leftBorderCell == cell){
                leftTopCell = topBorderCell;
            }else{
                leftTopCell = leftBorderCell;
            }

            // 验证另一侧单元格是否已经处理过
            if(!leftTopCell.isProcessed()){
                continue;
            }

            addCrossValue(crossCell,leftTopCell,realData);
        }
    }

    private void addCrossValue(RealCell crossCell,RealCell leftTopCell,Object value){
        Object leftTopValue = leftTopCell.getBindingData();
        if(leftTopValue == null){
            return;
        }

        // A collection matches by contains, which uses equals, while a single object matches only
        // by identity. A mismatch adds null, and null binding data adds nothing.
        if(leftTopValue instanceof Collection){
            if(((Collection<?>) leftTopValue).contains(value)){
                crossCell.addCrossData(value);
            }
        }else if (leftTopValue == value){
            crossCell.addCrossData(value);
        }else{
            crossCell.addCrossData(null);
        }
    }
}
