/*
 * Drops cached reports that belong to a report-type file when that file is removed. It casts the
 * shared cache to MapReportCache to read its raw key map and builds a FileIdentity for each key
 * that is the file id alone or starts with the id followed by a colon. It then removes those
 * entries through the cache's own removeReport.
 */
package com.dradador.report.core.runtime.cache;

import com.dradador.report.core.database.model.BaskFile;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.serivce.file.FileObserver;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.Report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportFileObserver implements FileObserver {

    @Override
    public void remove(BaskFile file) {
        MapReportCache cache = (MapReportCache) ReportCache.getCache();

        Map<String, Report> reports = cache.getReports();
        // Matches are collected first and removed in a second loop, because removing from a
        // HashMap while iterating its key set throws ConcurrentModificationException.
        List<FileIdentity> fileIdentities = new ArrayList<>();
        for(String k :reports.keySet()){
            if(k.equals(String.valueOf(file.getId())))
                fileIdentities.add(new FileIdentity(file.getId(),null,file));
            else if(k.startsWith(file.getId() + ":")){
                // For key 7:sheet, split gives [7, sheet], and sheet becomes the identity's second
                // argument.
                String[] kp = k.split(":");
                fileIdentities.add(new FileIdentity(file.getId(),kp[1],file));
            }
        }
        for(FileIdentity fi : fileIdentities){
            cache.removeReport(fi);
        }
    }

    @Override
    public boolean support(BaskFile file) {
        // Only report-type files are handled.
        return FileType.report == file.getType();
    }
}
