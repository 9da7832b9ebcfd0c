/*
 * Opens the report designer from a share link. It runs the inherited editable-share check before
 * doGoPage renders designer.html.
 */
package com.dradador.report.designer.share;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportDesignerServletHandler extends DesignerShareServletHandler {

    private static final String PAGE_NAME="designer.html";

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // This check must come before doGoPage.
        super.execute(request, response);
        doGoPage(null,PAGE_NAME,request,response);
    }

    @Override
    public String url() {
        // This path is separate from the dashboard path.
        return "/designer-share";
    }
}
