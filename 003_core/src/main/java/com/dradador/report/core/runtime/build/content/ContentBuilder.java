/*
 * Contract for producers of cell content: build turns the execution context's current cell into
 * its runtime value, and getContentType names the content kind handled.
 */
package com.dradador.report.core.runtime.build.content;

import com.dradador.report.core.definition.cell.content.ContentType;
import com.dradador.report.core.runtime.build.ExecutionContext;

public interface ContentBuilder<T> {
    T build(ExecutionContext context);

    ContentType getContentType();
}
