/*
 * Facade type with no state or behaviour of its own; it only implements the Facade marker.
 */
package com.dradador.report.core.model.cell.facade;

public class ImageFacade implements Facade {

}
