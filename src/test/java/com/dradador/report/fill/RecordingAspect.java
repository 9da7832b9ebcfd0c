package com.dradador.report.fill;

import com.dradador.report.console.report.fill.submit.SubmitAspect;
import com.dradador.report.core.model.fill.Fill;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The integrating application's submit aspect (registered in META-INF/services): records what it is told.
 */
public class RecordingAspect implements SubmitAspect {

    static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    @Override
    public void before(List<Map<String, Object>> list, Fill fill) {
        EVENTS.add("before " + list.size() + " of " + fill.getSubmits().size());
    }

    @Override
    public void completed() {
        EVENTS.add("completed");
    }

    @Override
    public void exception(Exception e) {
        EVENTS.add("exception");
    }
}
