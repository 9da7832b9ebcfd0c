/*
 * Receives values one by one; each implementation accumulates and exposes its own getter.
 */
package com.dradador.report.core.expression.function.common.handle;

public interface DataHandle {

    void handleData(Object value);
}
