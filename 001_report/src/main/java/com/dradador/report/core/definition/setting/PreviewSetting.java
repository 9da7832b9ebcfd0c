/*
 * Mutable settings for previewing a report: page margin and alignment, refresh and title switches,
 * a caching switch, a title, a refresh interval and the list of tools. ReportSetting creates one
 * of these up front, so these defaults apply unless a caller replaces the object or changes its
 * fields.
 */
package com.dradador.report.core.definition.setting;

import com.dradador.report.core.definition.setting.tool.Tool;

import java.util.List;

public class PreviewSetting {

    /**
     * Defaults to 5, and setPageMargin accepts any int without a range check.
     */
    private int pageMargin = 5;
    /**
     * Defaults to the text left, and setPageAlign accepts any string.
     */
    private String pageAlign = "left";
    private boolean enableRefresh;
    private boolean enableTitle;
    /**
     * The only flag here that starts true; enableRefresh and enableTitle start false.
     */
    private boolean cacheEnable = true;
    private String title;
    /**
     * Defaults to 0 and is stored separately from enableRefresh; nothing in this class links the
     * two.
     */
    private int refreshInterval;
    /**
     * Null until setTools is called; the setter keeps the caller's list reference, so later edits
     * to that list show up here.
     */
    private List<Tool> tools;

    public List<Tool> getTools() {
        return tools;
    }

    public void setTools(List<Tool> tools) {
        this.tools = tools;
    }

    public int getPageMargin() {
        return pageMargin;
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }

    public String getPageAlign() {
        return pageAlign;
    }

    public void setPageAlign(String pageAlign) {
        this.pageAlign = pageAlign;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public boolean isEnableTitle() {
        return enableTitle;
    }

    public void setEnableTitle(boolean enableTitle) {
        this.enableTitle = enableTitle;
    }

    public boolean isCacheEnable() {
        return cacheEnable;
    }

    public void setCacheEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
