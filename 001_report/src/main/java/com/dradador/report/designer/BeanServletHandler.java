/*
 * Serves the designer's bean datasets as JSON. execute takes a method name from the request and
 * passes it to the inherited invokeMethod. Each public operation below has the same request and
 * response signature and writes its reply with JacksonUtils. Dataset names come from the
 * BeanDatasetUtils dataset map, field lists from each BeanDataset, and preview rows from
 * BeanDataset.getData.
 */
package com.dradador.report.designer;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.core.model.dataset.BeanDataset;
import com.dradador.report.core.model.dataset.impl.BeanContext;
import com.dradador.report.core.runtime.build.LimitationContext;
import com.dradador.report.core.util.BeanDatasetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BeanServletHandler extends ReportServletHandler {
    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String methodName = retriveMethod(request);
        invokeMethod(methodName, request, response);
    }

    public void loadDatasets(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> map = new HashMap<>();
        // Only the map keys, the dataset names, are sent, under "datasets".
        map.put("datasets", BeanDatasetUtils.getDatasetMap().keySet());
        JacksonUtils.writeObjectToJson(response, map);
    }

    public void loadFields(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> map = new HashMap<>();

        String names = request.getParameter("datasets");
        // The datasets parameter is a comma-separated list, and each name becomes a top-level key
        // of the reply holding its fields and an empty data list.
        String[] dss = names.split(",");

        for (String dsName : dss) {
            List<Map<String, Object>> data = new ArrayList<>();

            Map<String, Object> ds = new HashMap<>();
            ds.put("fields", BeanDatasetUtils.getBeanDataset(dsName).getFields());
            ds.put("data", data);
            map.put(dsName, ds);
        }

        JacksonUtils.writeObjectToJson(response, map);
    }

    public void loadData(HttpServletRequest request, HttpServletResponse response) {
        String dataset = request.getParameter("dataset");

        Map<String, Object> parameters = retriveParameters(request);
        BeanDataset beanDataset = BeanDatasetUtils.getBeanDataset(dataset);
        // An unknown dataset name becomes an InfoException naming that dataset, rather than a null
        // dereference on the getData call below.
        if (beanDataset == null) {
            throw new InfoException("数据集【" + dataset + "】在【com.dradador.report.core.model.dataset.impl.BeanDataset】的service中未定义");
        }

        // The LimitationContext is built from an empty map and the request parameters, and only
        // its cells map is handed on to the BeanContext with those same parameters.
        LimitationContext context = new LimitationContext(new HashMap<>(), parameters);
        List<?> rows = beanDataset.getData(new BeanContext(parameters, context.getCellsMap()));
        Map<String, Object> map = new HashMap<>();
        // The preview is capped at the first 500 rows, so 1200 rows send rows 0 to 499; subList
        // returns a view, so the rows are not copied.
        if (rows.size() > 500) {
            rows = rows.subList(0, 500);
        }
        map.put("data", rows);
        JacksonUtils.writeObjectToJson(response, map);
    }

    @Override
    public String url() {
        return "/datasource-bean";
    }
}
