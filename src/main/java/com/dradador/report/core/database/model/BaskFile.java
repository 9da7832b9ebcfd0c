package com.dradador.report.core.database.model;

import java.util.Date;

/**
 * 报表/仪表盘文件的基本信息
 */
public class BaskFile {
    /**
     * 文件编号
     */
    private long id;
    /**
     * 名称
     */
    private String name;
    /**
     * 文件类型
     */
    private FileType type;
    /**
     * 最新版本号
     */
    private String version;
    /**
     * 文件状态
     */
    private FileStatus state;
    /**
     * 最后修改时间
     */
    private Date modifyDate;
    /**
     * 租户（存储库的文件表不记录租户，为空）
     */
    private String tenantId;

    /**
     * 文件编号
     */
    public long getId() {
        return this.id;
    }

    /**
     * 名称
     */
    public String getName() {
        return this.name;
    }

    /**
     * 文件类型
     */
    public FileType getType() {
        return this.type;
    }

    /**
     * 最新版本号
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * 文件状态
     */
    public FileStatus getState() {
        return this.state;
    }

    /**
     * 最后修改时间
     */
    public Date getModifyDate() {
        return this.modifyDate;
    }

    /**
     * 租户
     */
    public String getTenantId() {
        return this.tenantId;
    }

    /**
     * 文件编号
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 文件类型
     */
    public void setType(FileType type) {
        this.type = type;
    }

    /**
     * 最新版本号
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 文件状态
     */
    public void setState(FileStatus state) {
        this.state = state;
    }

    /**
     * 最后修改时间
     */
    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * 未发布（不在上线状态）的文件
     */
    public boolean isDraft() {
        return this.state != FileStatus.online;
    }
}
