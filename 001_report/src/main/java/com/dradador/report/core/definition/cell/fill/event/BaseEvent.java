/*
 * Base for fill events, holding the name and EventType that each subclass passes to its
 * constructor. The action is not defined here, so every concrete subclass must supply it through
 * its own getAction override.
 */
package com.dradador.report.core.definition.cell.fill.event;

import com.dradador.report.core.definition.cell.fill.Event;

/**
 * 事件基础类
 */
public abstract class BaseEvent implements Event {
    /**
     * 事件名称
     */
    private String name;

    /**
     * 事件类型
     */
    private EventType type;

    /**
     * Both values can be replaced later through the setters, so they are not fixed after
     * construction.
     */
    public BaseEvent(String name, EventType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

}
