/*
 * Gives one shared UserService that is created lazily on first request, preferring a ServiceLoader
 * provider over the built-in implementation.
 */
package com.dradador.report.core.database.serivce.user;

import java.util.Iterator;
import java.util.ServiceLoader;

public class UserServiceManager {
    private static UserService cachedUserService;

    public static UserService getUserService() {
        if (cachedUserService == null) {
            Iterator<UserService> iterator = ServiceLoader.load(UserService.class).iterator();
            // Only the first provider found is used, and UserServiceImpl is the fallback when none
            // is registered.
            if (iterator.hasNext()) {
                cachedUserService = iterator.next();
            } else {
                cachedUserService = new UserServiceImpl();
            }
        }
        return cachedUserService;
    }
}
