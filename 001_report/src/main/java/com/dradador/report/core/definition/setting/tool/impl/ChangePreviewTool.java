/*
 * Tool with a fixed name, the type changepreview and a fixed icon string, plus two configurable
 * labels.
 */
package com.dradador.report.core.definition.setting.tool.impl;

import com.dradador.report.core.definition.setting.tool.BaseTool;

public class ChangePreviewTool extends BaseTool {

    /**
     * Both labels start null and can be set only through their setters, because the class relies
     * on the default constructor.
     */
    private String fullDataLabel;

    private String pageDataLabel;

    @Override
    public String getName() {
        return "全部/分页预览切换";
    }

    @Override
    public String getIcon() {
        return "pv pv-change";
    }

    public String getFullDataLabel() {
        return fullDataLabel;
    }

    public void setFullDataLabel(String fullDataLabel) {
        this.fullDataLabel = fullDataLabel;
    }

    public String getPageDataLabel() {
        return pageDataLabel;
    }

    public void setPageDataLabel(String pageDataLabel) {
        this.pageDataLabel = pageDataLabel;
    }

    @Override
    public String getType() {
        return "changepreview";
    }
}
