/*
 * Registers two groups of URL prefixes, one through addAnonymousUrl and one through addCommonUrl,
 * then hands control to BaseServletHandler's own initialization. execute sends every request to
 * the base dispatcher.
 */
package com.dradador.report.console;

import com.dradador.report.core.config.Configure;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewServletHandler extends BaseServletHandler {

	@Override
	public void init() {
		addAnonymousUrl("/baskreport/login");
		// The login page comes from the "application.loginpage" property and falls back to
		// "/baskreport/login", so by default it repeats the entry above.
		addAnonymousUrl(Configure.getConfigure().getProperty("application.loginpage", "/baskreport/login"));
		addAnonymousUrl("/baskreport/iforget");
		addAnonymousUrl("/captcha");
		addAnonymousUrl("/setup");
		addAnonymousUrl("/res");
		addAnonymousUrl("/format");
		addAnonymousUrl("/function");
		addAnonymousUrl("/function");
		addAnonymousUrl("/s");
		addAnonymousUrl("/ds");
		addAnonymousUrl("/print");

		addCommonUrl("/baskreport/myshare");
		addCommonUrl("/baskreport/myreceive");
		addCommonUrl("/baskreport/todomanager");
		addCommonUrl("/baskreport/frame");
		addCommonUrl("/baskreport/designer");
		addCommonUrl("/baskreport/dashboard-designer");
		addCommonUrl("/baskreport/admin");
		addCommonUrl("/baskreport/user");

        // Called only after both URL lists are filled.
        super.init();
    }

	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Passes null as the first argument, so dispatchRequest in BaseServletHandler decides how
		// the request is routed.
		dispatchRequest(null, request, response);
	}

	@Override
	public String url() {
		return "view";
	}

}
