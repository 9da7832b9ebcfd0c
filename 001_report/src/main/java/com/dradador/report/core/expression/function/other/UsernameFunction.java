/*
 * Implements the expression function username, which returns the logged-in user's name. It reads
 * the current HTTP request from RequestHolder and gives the request to SecurityUtils to find the
 * user. If either step finds nothing, it returns ObjectData holding null instead of failing. It
 * takes no arguments.
 */
package com.dradador.report.core.expression.function.other;

import com.dradador.report.console.RequestHolder;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.core.expression.function.Function;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.runtime.build.ExecutionContext;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class UsernameFunction extends Function {
    @Override
    public ExpressionData<?> execute(List<Object> parameters, ExecutionContext context) {
        HttpServletRequest request = RequestHolder.getRequest();

        // There is no request, for example when the report is evaluated outside a web request, so
        // there is no user to look up.
        if (request == null) {
            return new ObjectData(null);
        }
        User user = SecurityUtils.getLoginUser(request);

        // No logged-in user was found for the request. The help text gives a report opened through
        // a share key by a user who has not logged in as one such case.
        if (user == null) {
            return new ObjectData(null);
        }

        // The result is the User's name field, wrapped unchanged.
        return new ObjectData(user.getName());
    }

    @Override
    public String name() {
        return "username";
    }

    @Override
    public String label() {
        return "返回当前登录用户的用户名";
    }

    @Override
    public String category() {
        return "其它函数";
    }

    @Override
    public String desc() {
        return "返回当前登录用户的用户名<br>如果通过分享key来访问报表，同时浏览用户也没有登录报表系统，那么这个函数将返回null.";
    }

    @Override
    public String parametersCount() {
        return "=0";
    }
}
