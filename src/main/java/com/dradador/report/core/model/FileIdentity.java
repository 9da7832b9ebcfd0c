package com.dradador.report.core.model;

import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.BaskFile;
import com.dradador.report.core.database.model.FileType;

/**
 * 文件标识: 文件编号与版本(请求参数 file=&lt;id&gt;:&lt;version&gt;), 版本为空即最新(上线未指定版本时记为"latest", 同样按最新处理)
 */
public class FileIdentity {
    private final long id;
    private final String version;
    private FileType fileType;
    /**
     * 请求方要求的文件类型
     */
    private FileType reqFileType;
    /**
     * 是否在设计器中打开
     */
    private boolean design;
    private BaskFile baskFile;

    public FileIdentity(long id, String version, FileType fileType) {
        this.id = id;
        this.version = "latest".equalsIgnoreCase(version) ? null : version;
        this.fileType = fileType;
    }

    public FileIdentity(long id, String version, BaskFile baskFile) {
        this(id, version, baskFile.getType());
        this.baskFile = baskFile;
    }

    /**
     * 文件信息, 未给出时从文件库加载
     */
    public BaskFile getBaskFile() {
        if (baskFile == null) {
            baskFile = FileManager.ins.loadFile(id);
        }
        return baskFile;
    }

    /**
     * 缓存键: "&lt;id&gt;" 或 "&lt;id&gt;:&lt;version&gt;"
     */
    public String getKey() {
        return version == null ? String.valueOf(id) : id + ":" + version;
    }

    @Override
    public String toString() {
        return getKey();
    }

    public long getId() {
        return this.id;
    }

    public String getVersion() {
        return this.version;
    }

    public FileType getFileType() {
        return this.fileType;
    }

    /**
     * 请求方要求的文件类型
     */
    public FileType getReqFileType() {
        return this.reqFileType;
    }

    /**
     * 是否在设计器中打开
     */
    public boolean isDesign() {
        return this.design;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * 请求方要求的文件类型
     */
    public void setReqFileType(FileType reqFileType) {
        this.reqFileType = reqFileType;
    }

    /**
     * 是否在设计器中打开
     */
    public void setDesign(boolean design) {
        this.design = design;
    }

    public void setBaskFile(BaskFile baskFile) {
        this.baskFile = baskFile;
    }
}
