package com.dradador.report.core.definition.cell.content;

/**
 * 数据内容定义（表达式、数据集）
 */
public abstract class DataContentDefinition implements ContentDefinition {
    // 是否自动换行
    private boolean wordWrap;

    public boolean isWordWrap() {
        return this.wordWrap;
    }

    public void setWordWrap(final boolean wordWrap) {
        this.wordWrap = wordWrap;
    }
}
