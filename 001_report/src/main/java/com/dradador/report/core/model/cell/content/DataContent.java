/*
 * Holds the word-wrap flag for its subclasses; it is false until set, and nothing here reads it.
 */
package com.dradador.report.core.model.cell.content;

/**
 * 数据内容（表达式、数据集）
 */
public abstract class DataContent {

    /**
     * 是否自动换行。
     */
    private boolean wordWrap;

    public boolean isWordWrap() {
        return wordWrap;
    }

    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }
}
