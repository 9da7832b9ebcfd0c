/*
 * Abstract base for tools that adds label, icon and hotkey display flags, while each subclass
 * supplies its own name, type and icon.
 */
package com.dradador.report.core.definition.setting.tool;

public abstract class BaseTool implements Tool {

    /**
     * All three flags start false, so a new tool has label display, icon display and hotkeys
     * switched off until the setters run.
     */
    private boolean showLabel;

    private boolean showIcon;

    private boolean enableHotkey;

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public boolean isEnableHotkey() {
        return enableHotkey;
    }

    public void setEnableHotkey(boolean enableHotkey) {
        this.enableHotkey = enableHotkey;
    }
}
