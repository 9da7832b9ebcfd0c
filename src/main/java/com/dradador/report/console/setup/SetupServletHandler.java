package com.dradador.report.console.setup;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.security.ReportAuthAnonymous;
import com.dradador.report.core.config.Configure;
import com.dradador.report.core.config.bootstrap.BootstrapManager;
import com.dradador.report.core.config.setup.SetupInfo;
import com.dradador.report.core.config.setup.SetupManager;
import com.dradador.report.core.exception.ErrorCode;
import com.dradador.report.core.exception.InfoException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 安装页面与安装:建立存储库、管理员账号并写出 baskreport.properties
 */
public class SetupServletHandler extends BaseServletHandler {
    private static final Log log = LogFactory.getLog(SetupServletHandler.class);

    public static final String URL = "/setup";

    @Override
    public void init() {
        super.init();
        addAnonymousUrl(URL);
        // 启动时从应用主目录加载配置(已安装则加载存储库)
        try {
            BootstrapManager.load();
        } catch (Exception ex) {
            log.error("BaskReport failed to load its configuration: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        dispatchRequest("setup.html", request, response);
    }

    /**
     * 表单字段即 SetupInfo 的属性:configType, dataSourceInfo.*, propertiesInfo.*
     */
    @ReportAuthAnonymous
    public void save(HttpServletRequest request, HttpServletResponse response) throws Exception {
        if (BootstrapManager.isBootstrapped()) {
            throw new InfoException(ErrorCode.RepeatInitialization.getCode(), "Bask Initialization has completed, unable to repeat initialization.");
        }
        SetupInfo setupInfo = new SetupInfo();
        BeanUtils.populate(setupInfo, request.getParameterMap());
        SetupManager.setup(setupInfo);
        response.sendRedirect(request.getContextPath() + Configure.getConfigure().getProperty("application.loginpage", "/baskreport/login"));
    }

    @Override
    public String url() {
        return URL;
    }
}
