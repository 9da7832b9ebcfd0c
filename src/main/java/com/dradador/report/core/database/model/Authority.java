package com.dradador.report.core.database.model;

/**
 * 权限: 角色对菜单的授权, 或用户/角色对上线文件的授权
 */
public class Authority {

    private long id;

    private Long roleId;

    private String userId;

    private UserType userType;

    private long menuId;

    private String name;

    private String type;

    private String icon;

    private String resourceUrl;

    private AuthResourceType resourceType;

    private int auth;

    private boolean print;

    private boolean exportCsv;

    private boolean exportExcel;

    private boolean exportPdf;

    private boolean exportWord;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public AuthResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(AuthResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public boolean isPrint() {
        return print;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    public boolean isExportCsv() {
        return exportCsv;
    }

    public void setExportCsv(boolean exportCsv) {
        this.exportCsv = exportCsv;
    }

    public boolean isExportExcel() {
        return exportExcel;
    }

    public void setExportExcel(boolean exportExcel) {
        this.exportExcel = exportExcel;
    }

    public boolean isExportPdf() {
        return exportPdf;
    }

    public void setExportPdf(boolean exportPdf) {
        this.exportPdf = exportPdf;
    }

    public boolean isExportWord() {
        return exportWord;
    }

    public void setExportWord(boolean exportWord) {
        this.exportWord = exportWord;
    }
}
