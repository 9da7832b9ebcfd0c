package com.dradador.report.console;

import com.dradador.report.core.runtime.build.LicInfo;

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
            LicInfo licInfo = new LicInfo();
            Map<String, Object> result = new HashMap<>();
            result.put("License Key", licInfo.getKey());
            result.put("License", licInfo.getLic());

            this.writeObjectToJson(rep, result);
        }
    }

    @Override
    public String url() {
        return "/system";
    }
}
