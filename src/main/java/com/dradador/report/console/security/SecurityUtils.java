package com.dradador.report.console.security;

import com.dradador.report.console.security.entity.User;
import com.dradador.report.console.security.provider.DefaultSecurityProvider;
import com.dradador.report.console.security.provider.SecurityProvider;

import java.util.Iterator;
import java.util.ServiceLoader;

import javax.servlet.http.HttpServletRequest;

/**
 * 安全入口：持有SecurityProvider（通过SPI配置，否则为DefaultSecurityProvider）
 */
public class SecurityUtils {

    private static SecurityProvider provider;

    public static synchronized SecurityProvider getSecurityProvider() {
        if (provider == null) {
            Iterator<SecurityProvider> it = ServiceLoader.load(SecurityProvider.class).iterator();
            provider = it.hasNext() ? it.next() : new DefaultSecurityProvider();
        }
        return provider;
    }

    public static User getLoginUser(HttpServletRequest request) {
        return getSecurityProvider().getLoginUser(request);
    }

    public static String getLoginUsername(HttpServletRequest request) {
        User user = getLoginUser(request);
        return user == null ? null : user.getName();
    }

    public static boolean isAdmin(HttpServletRequest request) {
        User user = getLoginUser(request);
        return user != null && user.isAdmin();
    }
}
