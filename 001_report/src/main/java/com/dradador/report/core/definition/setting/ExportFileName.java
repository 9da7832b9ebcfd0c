/*
 * Two choices for how an export file is named: reportFile or custom.
 */
package com.dradador.report.core.definition.setting;

public enum ExportFileName {

    reportFile, custom
}
