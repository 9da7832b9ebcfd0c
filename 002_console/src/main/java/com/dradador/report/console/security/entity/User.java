/*
 * Read-only view of a logged-in user: name, description, admin flag and role ids.
 */
package com.dradador.report.console.security.entity;

import java.util.List;

public interface User {

    public String getName();

    public String getDesc();

    public boolean isAdmin();

    public List<Long> getRoles();
}
