/*
 * Holds the admin account name, the admin password and a sample flag as plain fields; SetupInfo
 * carries one instance of this class.
 */
package com.dradador.report.core.config.setup;

public class PropertiesInfo {
    private String adminUsername;
    private String adminPassword;
    /**
     * This is a primitive field, so it reads false until the setter is called.
     */
    private boolean sampleEnable;

    public String getAdminUsername() {
        return adminUsername;
    }

    public void setAdminUsername(String adminUsername) {
        this.adminUsername = adminUsername;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public boolean isSampleEnable() {
        return sampleEnable;
    }

    public void setSampleEnable(boolean sampleEnable) {
        this.sampleEnable = sampleEnable;
    }
}
