/*
 * Base class for the designer share handlers. Its execute only checks access and renders nothing,
 * so subclasses call it first and then render their own page.
 */
package com.dradador.report.designer.share;

import com.dradador.report.console.ShareServletHandler;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.exception.BaskException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class DesignerShareServletHandler extends ShareServletHandler {

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The share is looked up by the request's key and the logged-in username, and isEditable
        // is called directly on the result.
        String key = getShareKey(request);
        // only shares marked editable may be opened in the designer
        if(!getFileShareByShareKey(key, SecurityUtils.getLoginUsername(request)).isEditable()){
            // Throwing ends execute, so the subclass never gets to its doGoPage call.
            throw new BaskException("不能通过此URL访问共享页面");
        }
    }
}
