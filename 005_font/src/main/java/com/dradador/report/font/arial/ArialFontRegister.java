/*
 * Pairs the font name "Arial" with the resource path of its TrueType file, both returned as fixed
 * strings through FontRegister.
 */
package com.dradador.report.font.arial;

import com.dradador.report.core.export.pdf.font.FontRegister;

public class ArialFontRegister implements FontRegister {

    public String getFontName() {
        return "Arial";
    }

    public String getFontPath() {
        return "com/dradador/report/font/arial/ARIAL.TTF";
    }
}
