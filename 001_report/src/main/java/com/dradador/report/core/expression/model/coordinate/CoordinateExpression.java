/*
 * Base for coordinate steps, each of which resolves a named cell either from the evaluating cell
 * or from a previous step's result. Subclasses call evaluateIndicate. Given parent data, it picks
 * a child copy by index from the parent's row or column children. Otherwise it finds the named
 * ancestor on the left or top chain and moves from it by relative steps, by absolute expand index,
 * or by position from the end. The single-argument evaluate throws unless a subclass overrides it.
 */
package com.dradador.report.core.expression.model.coordinate;

import com.dradador.report.core.expression.ExpressionContext;
import com.dradador.report.core.exception.BaskReportException;
import com.dradador.report.core.expression.model.ReportExpression;
import com.dradador.report.core.expression.model.coordinate.indicate.CellIndicate;
import com.dradador.report.core.expression.model.coordinate.indicate.IndicateType;
import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.cell.NullCellData;
import com.dradador.report.core.expression.model.data.cell.SingleCellData;
import com.dradador.report.core.model.cell.CellClue;
import com.dradador.report.core.model.cell.CellsPool;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.CellEvalContext;

import java.util.Set;

/**
 * 描述某个特殊单元格的定位表达式
 */
public abstract class CoordinateExpression extends ReportExpression {

    protected String cellName;
    /**
     * True searches left parents and row children; false searches top parents and column children.
     */
    protected boolean horizontal;

    public CoordinateExpression(String cellName, String script, boolean horizontal) {
        super(script);

        this.horizontal = horizontal;
        this.cellName = cellName;
    }

    protected Object execute(ExpressionContext context) {
        return evaluate((CellEvalContext) context);
    }

    protected ExpressionData<?> evaluate(CellEvalContext context) {
        throw new BaskReportException("Unsupport method");
    }


    /**
     * parentCellData is the previous step's result in the same coordinate list, and null for the
     * first step.
     */
    public abstract CellData<?> execute(CellEvalContext context, CellData<?> parentCellData);

    protected CellData<?> evaluateIndicate(CellEvalContext context, CellIndicate indicate) {

        //一开始的单元格。
        RealCell beginCell = context.getCell();

        // Non-null data means an earlier step already chose a root cell, so the index applies
        // within its children rather than from the current cell.
        if (indicate.getData() != null) {
            // 子节点数据。
            return selectChildCell(indicate, this.horizontal);
        }

        // 既然是水平方向的标识符，那就先沿着当前单元格查找。
        // 如果找不到，则进行目标单元格查找。
        // 目的是以目标单元格为起始单元格，沿着abs的方向，查找多少个单元格
        // 从而得到需要的单元格内容。
        RealCell targetCell = findTargetCell(beginCell, this.horizontal);

        // 根据查询信息，计算目标单元格。
        return locateByIndicate(indicate, targetCell, context);
    }

    /**
     * 查找目标单元格。
     */
    private RealCell findTargetCell(RealCell cell, boolean horizontal) {

        // Without a clue there is no ancestor to search. Null is returned so that absolute types
        // fall back to the first copy by name, while relative types yield NullCellData.
        CellClue clue = cell.getProperty().getClueCell(cellName);
        if (clue == null) {
            return null;
        }

        // 如果是水平方向
        if (horizontal) {

            // 没有左父格线索时无法定位。
            if (!clue.isLeftParent() && clue.getLeftName() == null) {
                throw new BaskReportException("无法找到坐标单元格【" + cellName + "】");
            } else {
                // 向前查找!
                RealCell lookupCell = cell.getLeftCell();
                while (lookupCell != null) {
                    if (lookupCell.getName().contentEquals(cellName)) {
                        return lookupCell;
                    }

                    lookupCell = lookupCell.getLeftCell();
                }
            }

            // Reached only when the left chain ends without a cell of that name.
            throw new BaskReportException("目标单元格【" + cellName + "】在当前单元格的【" + cell.getName() + "】左父格中不存在！");
        } else {
            // 没有上父格线索时无法定位。
            if (!clue.isTopParent() && clue.getTopName() == null) {
                throw new BaskReportException("无法找到坐标单元格【" + cellName + "】");
            } else {
                // 向上查找！
                RealCell lookupCell = cell.getTopCell();
                while (lookupCell != null) {
                    if (lookupCell.getName().contentEquals(cellName)) {
                        return lookupCell;
                    }

                    lookupCell = lookupCell.getTopCell();
                }

            }

            throw new BaskReportException("目标单元格【" + cellName + "】在当前单元格的【" + cell.getName() + "】上父格中不存在！");
        }
    }

    private CellData<?> selectChildCell(CellIndicate indicate, boolean horizontal) {

        CellData<?> rdt = indicate.getData();
        // An earlier step that found nothing passes its empty result through unchanged.
        if (rdt instanceof NullCellData) {
            return rdt;
        }

        SingleCellData rootCellData = (SingleCellData) rdt;
        RealCell root = rootCellData.getData();
        Set<RealCell> cells = null;

        if (horizontal) {
            CellsPool targetCells = root.getRowChildrenCells();
            if (targetCells != null) {
                cells = targetCells.getGroupCellData(cellName);
            }
        } else {
            CellsPool targetCells = root.getColumnChildrenCells();
            if (targetCells != null) {
                cells = targetCells.getGroupCellData(cellName);
            }
        }

        if (cells == null) {
            throw new BaskReportException("无法从坐标单元格【" + root.getName() + "】中找到下级目标单元格【" + this.cellName + "】");
        }

        IndicateType type = indicate.getType();
        int indexValue = indicate.getOffset();

        // This runs before the empty check, so any positive offset against an empty group throws
        // rather than returning NullCellData.
        if (indexValue > cells.size()) {
            throw new BaskReportException("表示式【" + getScript() + "】请求的目标单元格超出当前范围");
        }

        // 直接返回空单元格数据。
        if (cells.size() == 0) {
            return new NullCellData();
        }

        if (type.equals(IndicateType.absoluteReverse)) {
            // 反向时，把倒数序号换算为正向序号。
            indexValue = cells.size() - indexValue + 1;
        }

        // The walk starts at whichever cell the set's iterator yields first and follows next or
        // prev links comparing expand indexes. If no copy carries the wanted index, that starting
        // cell is returned.
        RealCell begin = cells.iterator().next();

        if (indexValue == begin.getExpandIndex()) {
            return new SingleCellData(begin);
        }

        if (indexValue > begin.getExpandIndex()) {
            // 下一个节点
            RealCell next = begin.getNext();
            while (next != null) {
                if (indexValue == next.getExpandIndex()) {
                    break;
                }
                next = next.getNext();
            }

            if (next != null) {
                return new SingleCellData(next);
            }

            return new SingleCellData(begin);
        }

        // 其它情形
        RealCell prev = begin.getPrev();
        while (prev != null) {
            if (indexValue == prev.getExpandIndex()) {
                break;
            }

            prev = prev.getPrev();
        }

        if (prev != null) {
            return new SingleCellData(prev);
        }

        return new SingleCellData(begin);
    }

    private CellData<?> locateByIndicate(CellIndicate indicate, RealCell targetCell, CellEvalContext context) {

        int indexValue = indicate.getOffset();
        IndicateType type = indicate.getType();

        if (type.equals(IndicateType.relativeUp) || type.equals(IndicateType.relativeDown)) {
            // 相对定位，向上或向下移动 abs个单元格。
            if (targetCell == null) {
                return new NullCellData();
            }

            RealCell lookupCell = targetCell;
            // Only the magnitude counts, so offsets of -2 and 2 both move two cells, with
            // direction taken from the type; running off the chain gives NullCellData.
            int times = Math.abs(indexValue);
            while (times > 0 && lookupCell != null) {
                // 循环移动单元格
                if (type.equals(IndicateType.relativeDown)) {
                    // 向下取值
                    lookupCell = lookupCell.getNext();

                } else {
                    lookupCell = lookupCell.getPrev();
                }
                --times;
            }

            if (lookupCell == null) {
                return new NullCellData();
            }

            return new SingleCellData(lookupCell);
        }

        if (type.equals(IndicateType.absolute)) {
            // 绝对定位，从上到下或从左到右 第A个单元格。
            RealCell start = resolveStartCell(targetCell, context);
            if (start == null) {
                return new NullCellData();
            }

            RealCell lookupCell = start;
            int expandIndex = lookupCell.getExpandIndex();

            // Moves forward while the wanted index is larger and backward while it is smaller;
            // from a copy at index 3 seeking 1 it moves prev twice. If the chain ends before a
            // match, NullCellData results.
            while (expandIndex != indexValue && lookupCell != null) {
                if (indexValue > expandIndex) {
                    lookupCell = lookupCell.getNext();
                } else {
                    lookupCell = lookupCell.getPrev();
                }

                if (lookupCell != null) {
                    expandIndex = lookupCell.getExpandIndex();
                }
            }

            if (lookupCell == null) {
                return new NullCellData();
            }

            return new SingleCellData(lookupCell);
        }

        if (type.equals(IndicateType.absoluteReverse)) {
            // 绝对倒数定位，从下到上或从右到左 倒数第A个单元格。
            RealCell start = resolveStartCell(targetCell, context);
            if (start == null) {
                return new NullCellData();
            }

            RealCell lookupCell = start;
            RealCell last = start;
            // Walk to the last copy of the chain; counting then runs backward from it, with 1
            // meaning the last cell.
            RealCell next = lookupCell.getNext();
            while (next != null) {
                last = next;
                next = next.getNext();
            }

            lookupCell = last;
            int curIndex = 1;
            // Offset 3 steps back twice from the last cell. An offset below 1 never equals
            // curIndex, so the walk runs off the chain and yields NullCellData.
            while (curIndex != indexValue && lookupCell != null) {
                lookupCell = lookupCell.getPrev();
                ++curIndex;
            }

            if (lookupCell == null) {
                return new NullCellData();
            }

            return new SingleCellData(lookupCell);
        }

        // Reached for any indicate type other than the four handled above.
        throw new BaskReportException("Unknow Indicate Type [" + type + "]");
    }

    private RealCell resolveStartCell(RealCell targetCell, CellEvalContext context) {

        // Applies only when no ancestor was found; an empty or missing set leaves the result null.
        if (targetCell == null) {
            // 针对简单坐标
            Set<RealCell> set = context.getReportInstance().getCells(cellName);
            if (set != null && set.size() > 0) {
                targetCell = set.iterator().next();
            }
        }

        return targetCell;
    }


    public String getCellName() {
        return cellName;
    }
}
