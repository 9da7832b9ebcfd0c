package com.dradador.report.core.model.link;

import com.dradador.report.core.definition.cell.link.OpenWindowTarget;

/**
 * 可打开窗口的链接
 */
public abstract class OpenLink extends Link {

    private OpenWindowTarget target;

    private int targetWindowWidth;

    private int targetWindowHeight;

    @Override
    protected void copyTo(Link link) {
        super.copyTo(link);
        if (link instanceof OpenLink) {
            OpenLink openLink = (OpenLink) link;
            openLink.setTarget(target);
            openLink.setTargetWindowWidth(targetWindowWidth);
            openLink.setTargetWindowHeight(targetWindowHeight);
        }
    }

    public OpenWindowTarget getTarget() {
        return target;
    }

    public void setTarget(OpenWindowTarget target) {
        this.target = target;
    }

    public int getTargetWindowWidth() {
        return targetWindowWidth;
    }

    public void setTargetWindowWidth(int targetWindowWidth) {
        this.targetWindowWidth = targetWindowWidth;
    }

    public int getTargetWindowHeight() {
        return targetWindowHeight;
    }

    public void setTargetWindowHeight(int targetWindowHeight) {
        this.targetWindowHeight = targetWindowHeight;
    }
}
