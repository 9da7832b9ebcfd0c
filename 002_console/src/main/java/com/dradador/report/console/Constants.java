/*
 * Path constants. BaskReportFilter matches the first two after the context path, and most of the
 * others are fixed page paths under /baskreport.
 */
package com.dradador.report.console;

public class Constants {
    public final static String BASKREPORT_URL = "/baskreport";
    public final static String BASKADAPT_URL = "/baskadapt";
    /**
     * SETUP_URL already includes the /baskreport prefix, and checkBootstrap looks for it anywhere
     * in the full request URI with indexOf.
     */
    public final static String SETUP_URL = "/baskreport/setup";
    public final static String LOGIN_URL = "/baskreport/login";
    public final static String IFORGET_URL = "/baskreport/iforget";
    public final static String CAPTCHA_URL = "/baskreport/captcha";

    public final static String ADMIN_URL = "/baskreport/admin";
    public final static String USER_URL = "/baskreport/user";
    public final static String MYSHARE_URL = "/baskreport/myshare";
    public final static String MYRECEIVE_URL = "/baskreport/myreceive";
    public final static String TODO_MANAGER_URL = "/baskreport/todomanager";
    public final static String FRAME_URL = "/baskreport/frame";
    public final static String REPORT_DESIGNER_URL = "/designer";
    public final static String REPORT_DESIGNER_SHARE_URL = "/designer-share";
    public final static String DASHBOARD_DESIGNER_URL = "/dashboard-designer";
    public final static String DASHBOARD_DESIGNER_SHARE_URL = "/dashboard-designer-share";
    /**
     * Checked right after the filter prefix is stripped. Matching requests are dispatched without
     * this segment and always get JSON errors instead of error pages.
     */
    public static final String API_PREFIX = "/api";

}
