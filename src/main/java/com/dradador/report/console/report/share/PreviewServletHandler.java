package com.dradador.report.console.report.share;

import com.dradador.report.console.FileShareContext;
import com.dradador.report.console.ShareServletHandler;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.database.model.FileShare;
import com.dradador.report.core.util.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表分享的访问地址（文件分享时给出的 /s/共享码），与仪表盘的 /ds 相同。
 */
public class PreviewServletHandler extends ShareServletHandler {

    public static final String URL = "/s";

    @Override
    public void execute(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        //验证shareKey
        String shareKey = getShareKey(httpServletRequest);
        if (StringUtils.isNotBlank(shareKey)) {
            FileShareContext.clear();
            FileShareContext.setKey(shareKey);
            FileShare f = getNewFileShareByShareKey(shareKey, SecurityUtils.getLoginUsername(httpServletRequest));
            if (f != null) {
                FileShareContext.setFileShare(f);
            }
        }
        //校验shareKey
        checkShareKey(httpServletRequest);
        //执行跳转
        goPage("preview", null, httpServletRequest, httpServletResponse);
    }

    @Override
    public String url() {
        return URL;
    }

}
