package com.dradador.report.core.model.cell;

/**
 * 查找被引用单元格的线索：经由左父格或上父格（或指定名称的父格）查找
 */
public class CellClue {

    private boolean leftParent;

    private boolean topParent;

    private String leftName;

    private String topName;

    public CellClue(boolean leftParent, boolean topParent) {
        this.leftParent = leftParent;
        this.topParent = topParent;
    }

    public CellClue(String leftName, String topName) {
        this.leftName = leftName;
        this.topName = topName;
    }

    public boolean isLeftParent() {
        return leftParent;
    }

    public boolean isTopParent() {
        return topParent;
    }

    public String getLeftName() {
        return leftName;
    }

    public String getTopName() {
        return topName;
    }
}
