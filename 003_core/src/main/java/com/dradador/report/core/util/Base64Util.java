/*
 * Wraps the JDK basic Base64 codec. decode also accepts data URIs by dropping everything up to and
 * including ";base64,", e.g. a "data:image/png;base64," prefix. isBase64String reports whether
 * that decode succeeds; a null string throws NullPointerException instead.
 */
package com.dradador.report.core.util;

import java.util.Base64;

public class Base64Util {
    static Base64.Decoder decoder = Base64.getDecoder();
    static Base64.Encoder encoder = Base64.getEncoder();

    public static byte[] decode(String base) {
        String data = "";
        String delimeter = ";base64,";

        int index = base.indexOf(delimeter);
        if (index > -1) {
            data = base.substring(index + delimeter.length());
        } else {
            data = base;
        }

        return decoder.decode(data);
    }

    public static String encode(byte[] data) {
        return encoder.encodeToString(data);
    }

    public static boolean isBase64String(String str) {
        try {
            decode(str);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
