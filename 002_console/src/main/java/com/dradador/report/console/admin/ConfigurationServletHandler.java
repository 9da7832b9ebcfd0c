/*
 * Lists every stored Configuration as JSON and, through the admin-annotated update, saves a JSON
 * array from the "datas" parameter. Each saved entry is logged, then the global Configure is
 * reloaded and the parsed list is echoed back.
 */
package com.dradador.report.console.admin;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.Transactional;
import com.dradador.report.console.admin.log.Module;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.security.AdminAuthorization;
import com.dradador.report.core.config.Configure;
import com.dradador.report.core.database.serivce.ConfigurationService;
import com.dradador.report.core.model.Configuration;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConfigurationServletHandler extends BaseServletHandler {
	public static final String URL = "/configuration";

	public void list(HttpServletRequest req, HttpServletResponse resp) throws Exception{
		List<Configuration> configurations = ConfigurationService.ins.list();
		writeObjectToJson(resp, configurations);
	}

	@AdminAuthorization
	public void update(HttpServletRequest req, HttpServletResponse resp) throws Exception{
		String datas = req.getParameter("datas");
		List<Configuration> configurations = getObjectMapper().readValue(datas,new TypeReference<List<Configuration>>() {});
		updateConfigurations(configurations);
		// Reached only if every entry was saved, because an exception in the loop skips the reload
		// and the response.
		Configure.getConfigure().reload();
		writeObjectToJson(resp, configurations);
	}

	@Transactional
	private void updateConfigurations(List<Configuration> configurations) throws Exception {
		for (Configuration configuration : configurations) {
            // Rejects a key containing ".dbid" past its first character when the type is "system".
            // For example, "user.dbid" throws, but ".dbid" alone has index 0 and passes. Entries
            // earlier in the list have already been passed to update when the exception is thrown.
            if (configuration.getKey().indexOf(".dbid") > 0 && "system".equals(configuration.getType())) {
                throw new Exception("无法修改系统主键生成相关的配置项目");
            } else {
                ConfigurationService.ins.update(configuration);
                // Writes one operation log per saved entry, carrying its id, key and label.
                SystemLogUtils.addOperationLog(Module.configuration.name(), "update", configuration.getId(),"修改配置[" + configuration.getKey() + "," + configuration.getLabel() + "]");
            }
		}
	}

	@Override
	public String url() {
		return URL;
	}
}
