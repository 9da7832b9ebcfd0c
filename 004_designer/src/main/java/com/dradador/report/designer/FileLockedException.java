/*
 * Error raised when a file is locked by someone else, carrying the FileLocked error code with
 * either a given message or a fixed default one.
 */
package com.dradador.report.designer;

import com.dradador.report.core.exception.ErrorCode;
import com.dradador.report.core.exception.InfoException;

public class FileLockedException extends InfoException {

    private static final long serialVersionUID = -7298328007460606903L;

    public FileLockedException(String message) {
        super(ErrorCode.FileLocked.getCode(), message);
    }

    public FileLockedException() {
        super(ErrorCode.FileLocked.getCode(), "文件被他人锁住,无法保存,请管理员解锁");
    }
}
