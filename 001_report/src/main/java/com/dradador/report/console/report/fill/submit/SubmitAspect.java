/*
 * Callback interface that receives the submitted rows with their Fill, a completion call, and any
 * Exception.
 */
package com.dradador.report.console.report.fill.submit;

import com.dradador.report.core.model.fill.Fill;

import java.util.List;
import java.util.Map;

public interface SubmitAspect {
    void before(List<Map<String, Object>> list, Fill fill);

    void completed();

    void exception(Exception e);
}
