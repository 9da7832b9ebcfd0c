/*
 * Event whose action is always js, carrying script text in js that the constructor sets once and
 * that is only read afterward.
 */
package com.dradador.report.core.definition.cell.fill.event;

/**
 * 执行 Javascript 脚本
 */
public class JavascriptEvent extends BaseEvent {

    /**
     * 脚本
     */
    private String js;

    public JavascriptEvent(String name, EventType type, String js) {
        super(name, type);
        this.js = js;
    }

    @Override
    public EventAction getAction() {
        return EventAction.js;
    }

    public String getJs() {
        return js;
    }
}
