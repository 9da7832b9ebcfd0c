/*
 * Event whose action is always insert and that carries a referCell string naming a referenced
 * cell.
 */
package com.dradador.report.core.definition.cell.fill.event;

/**
 * 新插明细记录事件
 */
public class InsertEvent extends BaseEvent {

    /**
     * 引用单元格
     */
    private String referCell;

    /**
     * Same shape as DeleteEvent; only the returned action differs.
     */
    public InsertEvent(String name, EventType type, String referCell) {
        super(name, type);
        this.referCell = referCell;
    }

    @Override
    public EventAction getAction() {
        return EventAction.insert;
    }

    public String getReferCell() {
        return referCell;
    }
}
