/*
 * Pairs a Chinese font name with the resource path of its TrueType file, both returned unchanged
 * through FontRegister.
 */
package com.dradador.report.font.kaiti;

import com.dradador.report.core.export.pdf.font.FontRegister;

public class KaiTiFontRegister implements FontRegister {

    public String getFontName() {
        return "楷体";
    }

    public String getFontPath() {
        return "com/dradador/report/font/kaiti/SIMKAI.TTF";
    }
}
