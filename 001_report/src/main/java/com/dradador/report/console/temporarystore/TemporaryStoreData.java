/*
 * Carries one temporarily stored report page between callers and TemporaryStoreService. A row is
 * identified by file, page number and creating user. Callers build the key, and loadStore fills in
 * content and expiry.
 */
package com.dradador.report.console.temporarystore;

import com.dradador.report.core.model.FileIdentity;

import java.util.Date;

public class TemporaryStoreData {
    private FileIdentity fileIdentity;
    private String content;
    private Date expiresDate;
    /**
     * Defaults to 0 until setPage is called, so an unset page still acts as part of the lookup
     * key.
     */
    private int page;
    private String createUser;

    /**
     * Content and expiresDate start as null and stay null after loadStore if no unexpired row
     * matches.
     */
    public TemporaryStoreData(FileIdentity fileIdentity, String createUser) {
        this.fileIdentity = fileIdentity;
        this.createUser = createUser;
    }

    public FileIdentity getFileIdentity() {
        return fileIdentity;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getExpiresDate() {
        return expiresDate;
    }

    public void setExpiresDate(Date expiresDate) {
        this.expiresDate = expiresDate;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getCreateUser() {
        return createUser;
    }
}
