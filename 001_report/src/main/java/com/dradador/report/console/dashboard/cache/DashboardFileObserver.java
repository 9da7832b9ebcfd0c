/*
 * Evicts every cached dashboard built from a dashboard-type file when its remove callback runs,
 * finding entries by matching the file id against the raw cache keys.
 */
package com.dradador.report.console.dashboard.cache;

import com.dradador.report.core.database.model.BaskFile;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.serivce.file.FileObserver;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.dashboard.Dashboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DashboardFileObserver implements FileObserver {
    @Override
    public boolean support(BaskFile file) {
        return FileType.dashboard == file.getType();
    }

    @Override
    public void remove(BaskFile file) {
        // The cast assumes the shared cache is a DashboardCacheImpl, since only that class exposes
        // the raw keys.
        DashboardCacheImpl cache = (DashboardCacheImpl) DashboardCache.ins;
        Map<String, Dashboard> cacheMap = cache.getCacheMap();
        Set<String> keys = cacheMap.keySet();
        List<FileIdentity> removeList = new ArrayList<>();

        // Keys are either "<id>" or "<id>:<suffix>"
        for (String key : keys) {
            // For file id 7, the keys "7" and "7:abc" match, while "70" and "17:x" do not, because
            // the prefix includes the colon.
            if (key.equals(String.valueOf(file.getId()))) {
                removeList.add(new FileIdentity(file.getId(), null, file));
            } else if (key.startsWith(file.getId() + ":")) {
                String[] values = key.split(":");
                removeList.add(new FileIdentity(file.getId(), values[1], file));
            }
        }

        // Removing after the scan leaves the key set unchanged while it is being iterated.
        for (FileIdentity identity : removeList) {
            cache.remove(identity);
        }
    }
}
