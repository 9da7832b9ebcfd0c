package com.dradador.report.console.temporarystore;

public interface TemporaryStoreChartService {
    /**
     * 暂存数据集
     *
     * @throws Exception
     */
    public void store(TemporaryStoreChartData data)
            throws Exception;

    /**
     * 加载暂存的数据
     *
     * @param data 数据集ID参数对象
     * @return 暂存数据对象
     * @throws Exception
     */
    public TemporaryStoreChartData loadStore(TemporaryStoreChartData data)
            throws Exception;

    /**
     * 清理过期暂存数据
     *
     * @throws Exception
     */
    public void clean()
            throws Exception;

    /**
     * 删除暂存数据
     *
     * @param chartId    数据集ID
     * @param createUser 用户
     * @throws Exception
     */
    public void delete(String chartId, String createUser)
            throws Exception;
    public final static String TEMPORARYSTORE_TABLE_NAME = "BASK_REPORT_TEMP_CHART_STORE";

    TemporaryStoreChartService instance = new TemporaryStoreChartServiceImpl();
}
