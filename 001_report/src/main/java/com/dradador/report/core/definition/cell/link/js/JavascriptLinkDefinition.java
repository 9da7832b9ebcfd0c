/*
 * Link of type js that carries script text in code instead of window settings, which is why it
 * extends LinkDefinition rather than OpenLinkDefinition.
 */
package com.dradador.report.core.definition.cell.link.js;

import com.dradador.report.core.definition.cell.link.LinkDefinition;
import com.dradador.report.core.definition.cell.link.LinkType;

public class JavascriptLinkDefinition extends LinkDefinition {

    /**
     * code stays null until setCode is called.
     */
    private String code;

    /**
     * 获取链接类型
     */
    @Override
    public LinkType getType() {
        return LinkType.js;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
