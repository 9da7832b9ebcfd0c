/*
 * Static helpers that build operation, file and login log records through LogService, stamped with
 * the current request, and enqueue them for LogWorker. Queue interruptions are printed rather than
 * thrown. addFileLog also prints any failure while building its record.
 */
package com.dradador.report.console.admin.log;

import com.dradador.report.core.database.model.FileLog;
import com.dradador.report.core.database.model.LoginLog;
import com.dradador.report.core.database.model.OperationLog;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.StringUtils;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class SystemLogUtils {

    public static void addOperationLog(String category, String action, Long itemId, String content) {
        // A null itemId throws NullPointerException here, before any record is built.
        addOperationLog(category, action, itemId.toString(), content);
    }

    public static void addOperationLog(String category, String action, String itemId, String content) {
        OperationLog operationLog = LogService.ins.getOperationLog();
        operationLog.setCategory(category);
        operationLog.setAction(action);
        operationLog.setContent(content);
        operationLog.setItemId(itemId);

        try {
            LogService.ins.putLog(operationLog);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * time is end minus start in milliseconds: start 1000 and end 1250 give 250. A blank version
     * is recorded as "latest". data is stored as JSON.
     */
    public static void addFileLog(long startTime, long endTime, FileIdentity identity, String inParams, Object data) {
        FileLog fileLog = LogService.ins.getFileLog();

        try {
            fileLog.setStartTime(new Date(startTime));
            fileLog.setEndTime(new Date(endTime));
            fileLog.setFileId(identity.getId());
            fileLog.setInParams(inParams);
            if (StringUtils.isBlank(identity.getVersion())) {
                fileLog.setVersion("latest");
            } else {
                fileLog.setVersion(identity.getVersion());
            }

            fileLog.setTime(endTime - startTime);

            // A fresh mapper is built per call, so its SimpleDateFormat is never shared across
            // threads. Null fields are omitted, and dates are written as "yyyy-MM-dd HH:mm:ss"
            // text instead of numeric timestamps.
            JsonMapper.Builder builder = JsonMapper.builder();
            builder.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
            ObjectMapper objectMapper = builder.build();
            objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            fileLog.setLogs(objectMapper.writeValueAsString(data));

            LogService.ins.putLog(fileLog);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void addLoginLog(HttpServletRequest request, String userId) {
        LoginLog loginLog = LogService.ins.getLoginLog();

        try {
            // Overwrites the session-derived user id with the given one. The username stays as
            // filled until LogWorker replaces it from the stored user.
            loginLog.setUserId(userId);
            LogService.ins.putLog(loginLog);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
