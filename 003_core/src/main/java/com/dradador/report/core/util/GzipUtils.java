/*
 * Converts strings to and from GZIP-compressed UTF-8 bytes entirely in memory, wrapping I/O errors
 * in BaskException.
 */
package com.dradador.report.core.util;

import com.dradador.report.core.exception.BaskException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.utils.IOUtils;

public class GzipUtils {
    public static byte[] compress(final String str) {
        if (str == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes("UTF-8"));
            // Closing the gzip stream writes the remaining compressed data and the trailer, so it
            // must happen before toByteArray or the output would be cut short.
            IOUtils.closeQuietly(gzip);

            return out.toByteArray();
        } catch (IOException e) {
            throw new BaskException(e);
        }
    }

    public static String uncompress(final byte[] bytes) {
        // An empty array returns null, a null array throws NullPointerException, and bytes that
        // are not GZIP data raise BaskException.
        if (bytes.length < 1) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream gzip = null;
        byte[] buffer = null;
        try {
            gzip = new GZIPInputStream(in);
            buffer = IOUtils.toByteArray(gzip);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            throw new BaskException(e);
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(gzip);
        }
    }
}
