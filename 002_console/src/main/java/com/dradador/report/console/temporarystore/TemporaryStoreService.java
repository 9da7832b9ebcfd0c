package com.dradador.report.console.temporarystore;

import com.dradador.report.core.model.FileIdentity;

public interface TemporaryStoreService {

    /**
     * 暂存报表数据
     *
     * @throws Exception
     */
    public void store(TemporaryStoreData data) throws Exception;

    /**
     * 加载暂存的报表数据
     *
     * @param data 报表ID参数对象
     * @return 暂存数据对象
     * @throws Exception
     */
    public TemporaryStoreData loadStore(TemporaryStoreData data) throws Exception;

    /**
     * 清理过期暂存数据
     *
     * @throws Exception
     */
    public void clean() throws Exception;

    /**
     * 删除暂存数据
     *
     * @param fi         文件ID
     * @param createUser 用户
     * @throws Exception
     */
    public void delete(FileIdentity fi, String createUser) throws Exception;

    public final static String TEMPORARYSTORE_TABLE_NAME = "BASK_REPORT_TEMPORARY_STORE";

    TemporaryStoreService instance = new TemporaryStoreServiceImpl();
}
