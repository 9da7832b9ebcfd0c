/*
 * Base for fill-in control settings, where each control has a visibility flag (false by default)
 * and a list of events, and subclasses report their ControlType.
 */
package com.dradador.report.core.definition.cell.fill;

import com.dradador.report.core.definition.cell.fill.control.ControlType;

import java.util.ArrayList;
import java.util.List;

/**
 * 控件配置
 */
public abstract class ControlDefinition {
    private boolean visible;//是否可见

    /**
     * The list starts as an empty ArrayList so addEvent works at once. setEvents swaps in the
     * caller's list without copying it, and after setEvents(null) a call to addEvent throws
     * NullPointerException.
     */
    private List<Event> events = new ArrayList<>();

    public abstract ControlType getType();

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void addEvent(Event event) {
        this.events.add(event);
    }
}
