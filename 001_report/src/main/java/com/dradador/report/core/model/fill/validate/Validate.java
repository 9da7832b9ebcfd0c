/*
 * Groups named validation items under a name and a forceSubmit flag. All fields are set once in
 * the constructor and have no setters.
 */
package com.dradador.report.core.model.fill.validate;

import java.util.List;

public class Validate {
    private String name;
    private boolean forceSubmit;
    private List<ValidateItem> items;

    public Validate(String name, boolean forceSubmit, List<ValidateItem> items) {
        this.name = name;
        this.forceSubmit = forceSubmit;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public boolean isForceSubmit() {
        return forceSubmit;
    }

    /**
     * Returns the same list object that was passed to the constructor, not a copy.
     */
    public List<ValidateItem> getItems() {
        return items;
    }
}
