/*
 * Receives chart contents posted from the page and saves them in temporary storage under the
 * tenant, chart id and logged-in user. A later export request that names the same ids through
 * exportChartIds can then load them. Writes nothing to the response.
 */
package com.dradador.report.console.report.export;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.console.ReportServletHandler;
import com.dradador.report.console.temporarystore.TemporaryStoreChartData;
import com.dradador.report.console.temporarystore.TemporaryStoreChartService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public class ChartExportServletHandler extends ReportServletHandler {
    @Override
    @SneakyThrows
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        String tenantId = ContextHolder.getTenantId();

        String chartIds = request.getParameter("chartIds");
        // Without chartIds there is nothing to store, and the request ends with no response body.
        if (!StringUtils.isNotBlank(chartIds)) {
            return;
        }

        String[] chartIdArray = chartIds.split(",");
        for (String chartId : chartIdArray) {
            // Each listed id is also the name of the request parameter that carries that chart's
            // content. For example, chartIds "c1,c2" reads parameters "c1" and "c2"; blank
            // contents are skipped.
            String content = request.getParameter(chartId);
            if (StringUtils.isNotBlank(content)) {
                TemporaryStoreChartData chartData = new TemporaryStoreChartData(tenantId, chartId, SecurityUtils.getLoginUsername(request));
                chartData.setContent(content);
                TemporaryStoreChartService.instance.store(chartData);
            }
        }
    }

    @Override
    public String url() {
        return "/chart";
    }
}
