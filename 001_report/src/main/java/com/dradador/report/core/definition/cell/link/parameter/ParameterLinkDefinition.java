/*
 * Window-opening link of type parameter that adds nothing beyond the target, size, name and
 * parameters it inherits.
 */
package com.dradador.report.core.definition.cell.link.parameter;

import com.dradador.report.core.definition.cell.link.LinkType;
import com.dradador.report.core.definition.cell.link.OpenLinkDefinition;

/**
 * 参数类型链接
 */
public class ParameterLinkDefinition extends OpenLinkDefinition {
    /**
     * 获取链接类型
     */
    @Override
    public LinkType getType() {
        return LinkType.parameter;
    }
}
