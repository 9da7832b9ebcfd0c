/*
 * Event whose action is always delete and that carries a referCell string naming a referenced
 * cell.
 */
package com.dradador.report.core.definition.cell.fill.event;

/**
 * 删除明细记录事件
 */
public class DeleteEvent extends BaseEvent {

    /**
     * 引用单元格
     */
    private String referCell;

    /**
     * referCell has no setter, so it is fixed once the constructor runs.
     */
    public DeleteEvent(String name, EventType type, String referCell) {
        super(name, type);
        this.referCell = referCell;
    }

    @Override
    public EventAction getAction() {
        return EventAction.delete;
    }

    public String getReferCell() {
        return referCell;
    }
}
