/*
 * Unchecked base type shared by the product and trial license exceptions.
 */
package com.dradador.report.core.exception;

public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = -839124252745314954L;

}
