/*
 * Pairs a Chinese font name with a path to a lowercase-named TrueType collection file, returned
 * unchanged through FontRegister.
 */
package com.dradador.report.font.yahei;

import com.dradador.report.core.export.pdf.font.FontRegister;

public class YaheiFontRegister implements FontRegister {

    public String getFontName() {
        return "微软雅黑";
    }

    public String getFontPath() {
        return "com/dradador/report/font/yahei/msyh.ttc";
    }
}
