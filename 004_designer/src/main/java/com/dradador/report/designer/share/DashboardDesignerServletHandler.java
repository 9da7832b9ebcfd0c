/*
 * Opens the dashboard designer from a share link. The inherited check that the share is editable
 * runs first, and only then does doGoPage render dashboard-designer.html.
 */
package com.dradador.report.designer.share;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DashboardDesignerServletHandler extends DesignerShareServletHandler {

    private static final String PAGE_NAME="dashboard-designer.html";

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        super.execute(request, response);
        // This line runs only if super.execute returns without throwing, so a non-editable share
        // never reaches the page.
        doGoPage(null,PAGE_NAME,request,response);
    }

    @Override
    public String url() {
        // This path is what sets this handler apart from the report designer handler.
        return "/dashboard-designer-share";
    }
}
