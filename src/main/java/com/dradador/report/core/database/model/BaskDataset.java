package com.dradador.report.core.database.model;

/**
 * 服务器数据源下的数据集
 */
public class BaskDataset {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
