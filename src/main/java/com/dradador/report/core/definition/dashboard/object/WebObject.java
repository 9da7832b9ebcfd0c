package com.dradador.report.core.definition.dashboard.object;

/**
 * 网页对象定义。
 */
public class WebObject extends ObjectDefinition {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
