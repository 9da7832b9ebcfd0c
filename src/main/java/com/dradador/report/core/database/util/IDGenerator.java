package com.dradador.report.core.database.util;

import com.dradador.report.core.config.ConfigManager;
import com.dradador.report.core.config.bootstrap.BootstrapManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * 存储库主键生成:每类主键在 BASK_REPORT_PROPERTY 中有一个计数(KEY_ 为 {IDType}.dbid),
 * 每次从中取一段(CUBAGE 个)在内存中依次分配
 */
public class IDGenerator {
    private static final int CUBAGE = 100;
    private static final IDGenerator instance = new IDGenerator();

    private final Map<IDType, long[]> blocks = new EnumMap<>(IDType.class);
    // 取号段时的存储库配置;重新加载(另一个存储库)后已取的号段作废
    private ConfigManager store;

    private IDGenerator() {
    }

    public static IDGenerator getInstance() {
        return instance;
    }

    public long nextId() {
        return nextId(IDType.DEFAULT);
    }

    public synchronized long nextId(IDType type) {
        ConfigManager current = BootstrapManager.getConfigManager();
        if (current != store) {
            blocks.clear();
            store = current;
        }
        // block[0] 下一个可用值, block[1] 本段上限(不含)
        long[] block = blocks.get(type);
        if (block == null || block[0] >= block[1]) {
            long start = AcquireDbidAction.execute(type.name(), CUBAGE);
            block = new long[]{start, start + CUBAGE};
            blocks.put(type, block);
        }
        return block[0]++;
    }
}
