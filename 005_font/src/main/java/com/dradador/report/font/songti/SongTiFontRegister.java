/*
 * Pairs a Chinese font name with a path to a TrueType collection (.TTC) file, which can bundle
 * several faces.
 */
package com.dradador.report.font.songti;

import com.dradador.report.core.export.pdf.font.FontRegister;

public class SongTiFontRegister implements FontRegister {

    public String getFontName() {
        return "宋体";
    }

    public String getFontPath() {
        return "com/dradador/report/font/songti/SIMSUN.TTC";
    }
}
