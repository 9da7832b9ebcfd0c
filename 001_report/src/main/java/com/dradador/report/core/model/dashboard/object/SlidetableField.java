package com.dradador.report.core.model.dashboard.object;

/**
 * <p>SlidetableField class.</p>
 *
 */
public class SlidetableField {

    private String name;

    private String title;

    /**
     * <p>Constructor for SlidetableField.</p>
     *
     * @param name a {@link java.lang.String} object
     * @param title a {@link java.lang.String} object
     */
    public SlidetableField(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
