package com.dradador.report.core.config;

import java.util.List;

/**
 * 提供不需要登录即可访问的URL
 */
public interface UrlConfigHandler {

    List<String> getAnonymousUrls();
}
