/*
 * LicenseException subtype for the trial case, adding no fields or constructors.
 */
package com.dradador.report.core.exception;

/**
 * 试用版异常
 */
public class TrialLicenseException extends LicenseException {
    private static final long serialVersionUID = 7950866147748441353L;

}
