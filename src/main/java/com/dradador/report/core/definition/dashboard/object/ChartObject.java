package com.dradador.report.core.definition.dashboard.object;

import com.dradador.report.core.model.cell.content.ChartContent;

/**
 * 图表对象定义。
 */
public class ChartObject extends ObjectDefinition {

    private ChartContent content;

    public ChartContent getContent() {
        return content;
    }

    public void setContent(ChartContent content) {
        this.content = content;
    }
}
