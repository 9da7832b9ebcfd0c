/*
 * Event with only a name and type whose action is always email; it carries no further settings.
 */
package com.dradador.report.core.definition.cell.fill.event;

/**
 * 邮件发送事件
 */
public class EmailEvent extends BaseEvent {
    public EmailEvent(String name, EventType type) {
        super(name, type);
    }

    @Override
    public EventAction getAction() {
        return EventAction.email;
    }
}
