/*
 * Handler for /system. When retriveMethod names a method, it dispatches through invokeMethod.
 * Otherwise it returns a JSON object built from ReportBuilder's license state with Version,
 * License Key and License entries.
 */
package com.dradador.report.console;

import com.dradador.report.core.runtime.build.LicenseState;
import com.dradador.report.core.runtime.build.ReportBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取当前系统信息
 */
public class SystemServletHandler extends BaseServletHandler {

    @Override
    public void execute(HttpServletRequest req, HttpServletResponse rep) throws Exception {
        String method = this.retriveMethod(req);
        if (method != null) {
            this.invokeMethod(method, req, rep);
        } else {
            LicenseState licenseState = ReportBuilder.instance.getLicenseState();
            Map<String, Object> result = new HashMap<>();
            result.put("Version", licenseState.getVersion());
            result.put("License Key", licenseState.getLicensee());
            // The License entry reads Trial when getLicenseKey is null. Otherwise it reads
            // "Licensed to <key>, Expire: <expire text>".
            result.put("License", licenseState.getLicenseKey() == null ? "Trial"
                    : "Licensed to " + licenseState.getLicenseKey() + ", Expire: " + licenseState.getExpireText());

            this.writeObjectToJson(rep, result);
        }
    }

    @Override
    public String url() {
        // BaskReportFilter matches this against the first path segment, so both
        // /app/baskreport/system and /app/baskreport/api/system/x reach this handler.
        return "/system";
    }
}
