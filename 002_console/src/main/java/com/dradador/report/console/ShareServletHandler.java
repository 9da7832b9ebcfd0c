/*
 * Handlers that can be reached either by share key or by login. The share key is the tail of the
 * request URI after this handler's url and one slash. checkShareKey passes that key and the login
 * user name to getFileShareByShareKey.
 */
package com.dradador.report.console;

import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.exception.BaskException;

import javax.servlet.http.HttpServletRequest;

/*
可以通过shareKey或者直接登录两种方法访问的处理器。
主要适应于共享的报表
 */
public abstract class ShareServletHandler extends ReportServletHandler {

    @Override
    protected String getShareKey(HttpServletRequest req) {
        String url = this.url();
        String uri = req.getRequestURI();
        //从URL中截取获取shareKey

        int index = uri.indexOf(url) + url.length() + 1;
        if (index == -1)
            throw new BaskException("不能通过此URL访问共享页面");

        // Example: with url() returning /share, the URI /app/baskreport/share/abc123 puts /share
        // at 15, so the index is 15 + 6 + 1 = 22 and the key is abc123.
        return uri.substring(index);
    }

    protected void checkShareKey(HttpServletRequest req) {
        //分享的key
        String key = getShareKey(req);
        //登录用户
        String loginUsername = SecurityUtils.getLoginUsername(req);
        //检查shareKey
        this.getFileShareByShareKey(key, loginUsername);
    }
}
