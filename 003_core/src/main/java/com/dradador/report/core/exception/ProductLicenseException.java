/*
 * LicenseException subtype adding no state; callers tell it apart by type.
 */
package com.dradador.report.core.exception;

/**
 * 产品商用版异常
 */
public class ProductLicenseException extends LicenseException {
    private static final long serialVersionUID = 5475465437790040476L;

}
