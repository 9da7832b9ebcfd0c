/*
 * Per-thread holder for a share key and its FileShare record. BaskReportFilter calls clear()
 * before each dispatch, so values set during one request are not seen by a later request on the
 * same thread.
 */
package com.dradador.report.console;

import com.dradador.report.core.database.model.FileShare;

public class FileShareContext {
    private static final ThreadLocal<String> shareKeys = new ThreadLocal<>();
    private static final ThreadLocal<FileShare> fileShares = new ThreadLocal<>();

    public static String getKey() {
        return shareKeys.get();
    }

    public static void setKey(String shareKey) {
        shareKeys.set(shareKey);
    }

    public static FileShare getFileShare() {
        return fileShares.get();
    }

    public static void setFileShare(FileShare fileShare) {
        fileShares.set(fileShare);
    }

    public static void clear() {
        shareKeys.remove();
        fileShares.remove();
    }
}
