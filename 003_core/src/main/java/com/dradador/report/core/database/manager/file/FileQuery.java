/*
 * Declares a chainable file filter: each condition method returns a FileQuery so calls can be
 * strung together, and page ends the chain with a Page of File.
 */
package com.dradador.report.core.database.manager.file;

import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.model.Page;

public interface FileQuery {
    FileQuery nameLike(String name);

    FileQuery id(Long id);

    FileQuery state(String state);

    FileQuery fileType(FileType fileType);

    FileQuery createUser(String createUser);

    FileQuery updateUserLike(String updateUser);

    void page(Page<File> page);
}
