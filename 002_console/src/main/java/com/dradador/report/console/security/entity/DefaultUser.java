/*
 * Holds a logged-in console user's name, description, role ids and enabled and admin flags. Only
 * the two flags have setters; name, description and roles are set once by the constructor.
 */
package com.dradador.report.console.security.entity;

import java.util.ArrayList;
import java.util.List;

public class DefaultUser implements User {

    private String name;

    private String desc;

    private boolean enabled;

    private boolean admin;

    private List<Long> roles = new ArrayList<Long>();

    public DefaultUser(String name, String desc, boolean enabled, boolean admin, List<Long> roles) {
        this.name = name;
        this.desc = desc;
        this.enabled = enabled;
        this.admin = admin;
        // Keeps the caller's list itself in place of the empty default, so later changes to that
        // list show through getRoles.
        this.roles = roles;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public List<Long> getRoles() {
        return roles;
    }

    @Override
    public String toString() {
        // Puts the name first, then each role id followed by a comma, inside parentheses; for
        // example, name bob with roles 3 and 7 gives bob(3,7,).
        StringBuffer sb = new StringBuffer(name);
        sb.append("(");
        for (Long role : this.roles) {
            sb.append(role).append(",");
        }
        sb.append(")");
        return sb.toString();
    }
}
