/*
 * Shared type for cell contents; each implementation reports a fixed ContentType.
 */
package com.dradador.report.core.model.cell.content;

import com.dradador.report.core.definition.cell.content.ContentType;

public interface Content {
    ContentType getType();
}
