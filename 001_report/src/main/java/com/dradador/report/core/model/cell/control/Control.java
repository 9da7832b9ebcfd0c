/*
 * Root of the cell control model: each subclass fixes its type by overriding getType, and every
 * control shares a visibility flag and a list of events.
 */
package com.dradador.report.core.model.cell.control;

import com.dradador.report.core.definition.cell.fill.Event;
import com.dradador.report.core.definition.cell.fill.control.ControlType;

import java.util.List;

public abstract class Control {
    private boolean visible;
    /**
     * Stored by reference and null until set, so callers get back the same list instance they
     * passed in.
     */
    private List<Event> events;

    public abstract ControlType getType();

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
