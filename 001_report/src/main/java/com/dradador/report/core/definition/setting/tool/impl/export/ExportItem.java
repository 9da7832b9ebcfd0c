/*
 * Holds the settings for one export option. The type and label are fixed by the constructor. The
 * icon, password, three flags and file-name settings are changed through setters.
 */
package com.dradador.report.core.definition.setting.tool.impl.export;

public class ExportItem {

    /**
     * 类型
     */
    private String type;

    /**
     * 名称
     */
    private String label;

    /**
     * 图标
     */
    private String icon;

    /**
     * 密码
     */
    private String password;

    /**
     * 是否启用
     */
    private boolean enable;

    /**
     * 是否分页
     */
    private boolean exportPage;

    /**
     * 是否导出全部
     */
    private boolean exportAll;

    /**
     * 导出文件名类型
     */
    private FileNameType fileNameType = FileNameType.template;

    /**
     * 导出自定义文件名
     */
    private String exportFileName;

    /**
     * type and label are assigned only here and have no setters, so they keep these values for the
     * object's life. The other fields start at their defaults: false for enable, exportPage and
     * exportAll, null for the strings, and FileNameType.template for the file-name type.
     */
    public ExportItem(String type, String label) {
        this.type = type;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The password is stored and returned as given; this class does nothing else with it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns FileNameType.template until setFileNameType is called, and after that whatever value
     * was passed, null included.
     */
    public FileNameType getFileNameType() {
        return fileNameType;
    }

    public void setFileNameType(FileNameType fileNameType) {
        this.fileNameType = fileNameType;
    }

    /**
     * Null until setExportFileName is called, whatever fileNameType holds.
     */
    public String getExportFileName() {
        return exportFileName;
    }

    public void setExportFileName(String exportFileName) {
        this.exportFileName = exportFileName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isExportPage() {
        return exportPage;
    }

    public void setExportPage(boolean exportPage) {
        this.exportPage = exportPage;
    }

    public boolean isExportAll() {
        return exportAll;
    }

    public void setExportAll(boolean exportAll) {
        this.exportAll = exportAll;
    }
}
