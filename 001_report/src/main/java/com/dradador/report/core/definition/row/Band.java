/*
 * Two band markers that a RowDefinition can carry, named headerrepeat and footerrepeat.
 */
package com.dradador.report.core.definition.row;

public enum Band {

    headerrepeat, footerrepeat
}
