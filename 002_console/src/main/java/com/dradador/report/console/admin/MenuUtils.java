/*
 * Resolves a report menu path to the id of a file deployment, so that role grants on a report menu
 * can also set the role's permission on the deployed file.
 */
package com.dradador.report.console.admin;

import com.dradador.report.core.database.manager.deploy.FileDeployManager;
import com.dradador.report.core.database.manager.deploy.FileDeployQuery;
import com.dradador.report.core.database.model.FileDeploy;
import com.dradador.report.core.util.StringUtils;

import java.util.List;

public class MenuUtils {
    /**
     * Returns null for blank paths and for paths without "/baskreport/v" or "/baskreport/dv".
     * Trace: "/baskreport/v?file=42:3&x=1" becomes "?file=42:3&x=1", then "42:3&x=1", then "42:3",
     * giving file id 42 and version "3". The result is the first matching deployment's id, or null
     * if none match. A non-numeric id throws NumberFormatException.
     */
    public static Long getDeployId(String menuPath) {
        Long deployId = null;
        if (StringUtils.isBlank(menuPath)) {
            return null;
        }

        boolean isReport = menuPath.indexOf("/baskreport/v") > -1 || menuPath.indexOf("/baskreport/dv") > -1;

        if (isReport) {
            if (menuPath.indexOf("/baskreport/v") > -1) {
                String prefix = "/baskreport/v";
                menuPath = menuPath.substring(menuPath.indexOf(prefix) + prefix.length());
            } else if (menuPath.indexOf("/baskreport/dv") > -1) {
                String prefix = "/baskreport/dv";
                menuPath = menuPath.substring(menuPath.indexOf(prefix) + prefix.length());
            }

            String prefix = "?file=";

            if (menuPath.indexOf(prefix) > -1) {
                menuPath = menuPath.substring(menuPath.indexOf(prefix) + prefix.length());
            }

            if (menuPath.indexOf("&") > -1) {
                menuPath = menuPath.substring(0, menuPath.indexOf("&"));
            }

            String id = menuPath;
            FileDeployQuery query = FileDeployManager.ins.createQuery();

            // Text after a colon restricts the query to that version; without a colon, deployments
            // of any version match.
            if (menuPath.indexOf(":") > -1) {
                id = menuPath.substring(0, menuPath.indexOf(":"));
                query.version(menuPath.substring(menuPath.indexOf(":") + 1));
            }

            query.fileId(Long.parseLong(id));
            List<FileDeploy> list = query.list();
            if (list.size() > 0) {
                deployId = list.get(0).getId();
            }
        }

        return deployId;
    }
}
