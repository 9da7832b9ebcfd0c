/*
 * Abstract base for report backgrounds that fixes the print flag at construction, keeps a
 * changeable preview flag and leaves getType to each subclass.
 */
package com.dradador.report.core.definition.setting.background;

public abstract class Background {

    /**
     * Set only through the constructor, since there is no setter.
     */
    private boolean enablePrint;

    /**
     * Starts true, unlike enablePrint, which each caller must pass.
     */
    private boolean enablePreview = true;

    public Background(boolean enablePrint) {
        this.enablePrint = enablePrint;
    }

    public abstract BackgroundType getType();

    public boolean isEnablePrint() {
        return enablePrint;
    }

    public void setEnablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
    }

    public boolean isEnablePreview() {
        return enablePreview;
    }
}
