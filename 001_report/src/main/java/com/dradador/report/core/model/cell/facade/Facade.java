/*
 * Marker interface with no methods, grouping the cell facade types.
 */
package com.dradador.report.core.model.cell.facade;

public interface Facade {
}
