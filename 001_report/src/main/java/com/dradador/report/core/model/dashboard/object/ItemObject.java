package com.dradador.report.core.model.dashboard.object;

import com.dradador.report.core.runtime.build.ExecutionContext;

/**
 * <p>ItemObject class.</p>
 *
 */
public abstract class ItemObject {

    private String name;

    private String type;

    /**
     * <p>execute.</p>
     *
     * @param cellEvalContext a {@link com.dradador.report.core.runtime.build.CellEvalContext} object
     */
    public abstract void execute(ExecutionContext cellEvalContext);

    /**
     * <p>Getter for the field <code>name</code>.</p>
     *
     * @return a {@link java.lang.String} object
     */
    public String getName() {
        return name;
    }

    /**
     * <p>Setter for the field <code>name</code>.</p>
     *
     * @param name a {@link java.lang.String} object
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * <p>Getter for the field <code>type</code>.</p>
     *
     * @return a {@link java.lang.String} object
     */
    public String getType() {
        return type;
    }

    /**
     * <p>Setter for the field <code>type</code>.</p>
     *
     * @param code a {@link java.lang.String} object
     */
    public void setType(String code) {
        this.type = code;
    }

}
