/*
 * Event with only a name and type whose action is always save.
 */
package com.dradador.report.core.definition.cell.fill.event;

/**
 * 保存事件
 */
public class SaveEvent extends BaseEvent {
    public SaveEvent(String name, EventType type) {
        super(name, type);
    }

    @Override
    public EventAction getAction() {
        return EventAction.save;
    }
}
