package com.dradador.report.core.database.serivce.file;

import com.dradador.report.core.database.model.BaskFile;

/**
 * 文件变更(删除)时清理其缓存的观察者
 */
public interface FileObserver {

    boolean support(BaskFile file);

    void remove(BaskFile file);
}
