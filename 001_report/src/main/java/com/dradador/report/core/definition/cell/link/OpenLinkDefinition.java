/*
 * Abstract link that can open a window, adding an OpenWindowTarget and the target window's width
 * and height to the name and parameters it inherits. The report and parameter links build on it,
 * while the script link extends LinkDefinition directly.
 */
package com.dradador.report.core.definition.cell.link;

/**
 * 可以打开窗口的链接定义
 */
public abstract class OpenLinkDefinition extends LinkDefinition {

    /**
     * 打开窗口目标
     */
    private OpenWindowTarget target;

    /**
     * 目标窗口宽度
     */
    private int targetWindowWidth;

    /**
     * 目标窗口高度
     */
    private int targetWindowHeight;

    /**
     * 获取窗口打开目标
     */
    public OpenWindowTarget getTarget() {
        // target is null until setTarget is called.
        return target;
    }

    public void setTarget(OpenWindowTarget target) {
        this.target = target;
    }

    /**
     * 获取窗口打开宽度
     */
    public int getTargetWindowWidth() {
        // Width and height are primitive ints, so they read as 0 until set, and no range is
        // enforced on either.
        return targetWindowWidth;
    }

    public void setTargetWindowWidth(int targetWindowWidth) {
        this.targetWindowWidth = targetWindowWidth;
    }

    /**
     * 获取窗口打开高度
     */
    public int getTargetWindowHeight() {
        return targetWindowHeight;
    }

    public void setTargetWindowHeight(int targetWindowHeight) {
        this.targetWindowHeight = targetWindowHeight;
    }
}
