/*
 * Serves the report view. It runs only for a logged-in user, checks that user's view permission
 * and records the file as recently visited before it does anything else. After the checks, a
 * request that names a method is handed to that method; any other request gets the report-view
 * HTML page. The file being viewed comes from ContextHolder, so something earlier in the request
 * must have loaded it there.
 */
package com.dradador.report.console.report.view;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.serivce.file.FileService;
import com.dradador.report.console.security.UserNotLoginException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.console.security.template.CommonEnum;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.ReportServletHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewServletHandler extends ReportServletHandler {

    @Override
    protected void dispatchRequest(String action,
                                   HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {

        //加载文件信息
        FileIdentity fileIdentity = ContextHolder.getFile();
        // Marks the request as one for a report before the permission check and any later handling
        // read this identity.
        fileIdentity.setReqFileType(FileType.report);

        User user = SecurityUtils.getLoginUser(request);
        // decide runs before updateRecent, so the recent-file record is written only after the
        // view check returns normally.
        if (user != null) {

            //判断用户是否有查看权限
            SecurityUtils.decide(user, fileIdentity.getBaskFile(), CommonEnum.view.name());

            //记录最近访问文件
            FileService.ins.updateRecent(fileIdentity.getBaskFile(), user.getName());
        } else {
            // The return is needed: without it, an anonymous request would go on to method
            // dispatch or the view page after the error page has been sent.
            goErrorPage(new UserNotLoginException(), request, response);
            return;
        }


        // A blank or missing method name counts as "no method" and falls through to the default
        // page.
        String method = retriveMethod(request);
        if (StringUtils.isNotBlank(method)) {
            invokeMethod(method, request, response);
        } else {
            doGoPage(null, "/baskreport/html/report-view.html", request, response);
        }
    }


    public String url() {
        return "/view";
    }
}
