/*
 * An event on a control exposes a name, an event type and an action.
 */
package com.dradador.report.core.definition.cell.fill;

import com.dradador.report.core.definition.cell.fill.event.EventAction;
import com.dradador.report.core.definition.cell.fill.event.EventType;

/**
 * 事件
 */
public interface Event {
    String getName();

    EventType getType();

    EventAction getAction();
}
