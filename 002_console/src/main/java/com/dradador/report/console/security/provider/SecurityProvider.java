/*
 * Contract for tracking the logged-in user of a request: starting a login from credentials,
 * reading the current user and ending the login.
 */
package com.dradador.report.console.security.provider;

import com.dradador.report.console.security.entity.User;

import javax.servlet.http.HttpServletRequest;

public interface SecurityProvider {

    public User getLoginUser(HttpServletRequest request);

    public void login(HttpServletRequest request, String username, String password);

    public void logout(HttpServletRequest request);
}
