/*
 * Holds the fixed code passed to ContentProtector to protect and unprotect stored file content.
 */
package com.dradador.report.core.database.manager.file;

public class Constants {
    public final static String CONTENT_PROTECT_CODE = "DRADADOR_BASKREPORT";
}
