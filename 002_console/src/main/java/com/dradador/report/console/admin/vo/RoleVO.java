/*
 * Extends Role with a boolean select flag that has bean-style getter and setter methods.
 */
package com.dradador.report.console.admin.vo;

import com.dradador.report.core.database.model.Role;

public class RoleVO extends Role {
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
