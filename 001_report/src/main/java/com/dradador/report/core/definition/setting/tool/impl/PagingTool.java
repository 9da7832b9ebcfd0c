/*
 * Tool with a fixed name and the type paging that holds on/off switches and labels for first,
 * previous, next, last and custom page controls. Each switch pairs with the label that shares its
 * prefix, and under the default constructor every switch starts false and every label null.
 */
package com.dradador.report.core.definition.setting.tool.impl;

import com.dradador.report.core.definition.setting.tool.BaseTool;

public class PagingTool extends BaseTool {

    /**
     * All five show flags start false, so a new instance has every page control switched off until
     * its setters run.
     */
    private boolean showFirstPageTool;

    private boolean showPrevPageTool;

    private boolean showNextPageTool;

    private boolean showLastPageTool;

    private boolean showCustomPageTool;

    /**
     * Labels are stored apart from the show flags, so a label can be set while its control is off,
     * and nothing here checks that.
     */
    private String firstPageLabel;

    private String prevPageLabel;

    private String nextPageLabel;

    private String lastPageLabel;

    private String customPageLabel;

    @Override
    public String getName() {
        return "分页";
    }

    /**
     * Unlike every other tool in this package, getIcon returns null here, so callers that read the
     * icon get no value for this tool.
     */
    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getType() {
        return "paging";
    }

    public boolean isShowFirstPageTool() {
        return showFirstPageTool;
    }

    public void setShowFirstPageTool(boolean showFirstPageTool) {
        this.showFirstPageTool = showFirstPageTool;
    }

    public boolean isShowPrevPageTool() {
        return showPrevPageTool;
    }

    public void setShowPrevPageTool(boolean showPrevPageTool) {
        this.showPrevPageTool = showPrevPageTool;
    }

    public boolean isShowNextPageTool() {
        return showNextPageTool;
    }

    public void setShowNextPageTool(boolean showNextPageTool) {
        this.showNextPageTool = showNextPageTool;
    }

    public boolean isShowLastPageTool() {
        return showLastPageTool;
    }

    public void setShowLastPageTool(boolean showLastPageTool) {
        this.showLastPageTool = showLastPageTool;
    }

    public boolean isShowCustomPageTool() {
        return showCustomPageTool;
    }

    /**
     * The custom page switch and its label work the same way as the four fixed page controls, with
     * no dependence between them.
     */
    public void setShowCustomPageTool(boolean showCustomPageTool) {
        this.showCustomPageTool = showCustomPageTool;
    }

    public String getFirstPageLabel() {
        return firstPageLabel;
    }

    public void setFirstPageLabel(String firstPageLabel) {
        this.firstPageLabel = firstPageLabel;
    }

    public String getPrevPageLabel() {
        return prevPageLabel;
    }

    public void setPrevPageLabel(String prevPageLabel) {
        this.prevPageLabel = prevPageLabel;
    }

    public String getNextPageLabel() {
        return nextPageLabel;
    }

    public void setNextPageLabel(String nextPageLabel) {
        this.nextPageLabel = nextPageLabel;
    }

    public String getLastPageLabel() {
        return lastPageLabel;
    }

    public void setLastPageLabel(String lastPageLabel) {
        this.lastPageLabel = lastPageLabel;
    }

    public String getCustomPageLabel() {
        return customPageLabel;
    }

    public void setCustomPageLabel(String customPageLabel) {
        this.customPageLabel = customPageLabel;
    }
}
