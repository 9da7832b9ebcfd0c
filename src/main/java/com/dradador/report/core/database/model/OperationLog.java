package com.dradador.report.core.database.model;

/**
 * 操作日志
 */
public class OperationLog extends Log {
    /**
     * 模块
     */
    private String category;
    private String action;
    /**
     * 操作对象编号
     */
    private String itemId;
    private String content;

    /**
     * 模块
     */
    public String getCategory() {
        return this.category;
    }

    public String getAction() {
        return this.action;
    }

    /**
     * 操作对象编号
     */
    public String getItemId() {
        return this.itemId;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * 模块
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * 操作对象编号
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
