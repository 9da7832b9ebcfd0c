/*
 * Pairs the font name "Impact" with the resource path of its TrueType file, both returned as fixed
 * strings through FontRegister.
 */
package com.dradador.report.font.impact;

import com.dradador.report.core.export.pdf.font.FontRegister;

public class ImpactFontRegister implements FontRegister {

    public String getFontName() {
        return "Impact";
    }

    public String getFontPath() {
        return "com/dradador/report/font/impact/IMPACT.TTF";
    }
}
