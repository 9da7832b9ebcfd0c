/*
 * Answers /system with a JSON object holding one entry, the licensee from the report builder's
 * current license state, stored under the key License Key.
 */
package com.dradador.report.console;

import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.core.runtime.build.LicenseState;
import com.dradador.report.core.runtime.build.ReportBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SystemServletHandler extends ReportServletHandler {

	@Override
	public void execute(HttpServletRequest req, HttpServletResponse resp) {
		LicenseState licenseState = ReportBuilder.instance.getLicenseState();
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("License Key", licenseState.getLicensee());
		JacksonUtils.writeObjectToJson(resp, result);
	}

	@Override
	public String url() {
		return "/system";
	}

}
