/*
 * Returns label/value pairs read from one of the report's datasets as JSON. The report for the
 * current file is loaded and its parameters are merged with the request's. The named dataset is
 * then produced from those parameters and the cell values decoded from the "cells" JSON. Each
 * record gives a label from labelField and a value from valueField. With distinct=true, only the
 * first record for each value is kept.
 */
package com.dradador.report.console.report.preview;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.runtime.ReportFactory;
import com.dradador.report.core.runtime.build.LimitationContext;
import com.dradador.report.core.runtime.preprocess.dataset.DatasourceProducer;
import com.dradador.report.core.util.Tools;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

/**
 * 根据数据集id，加载相应的数据表后，返回回去。
 *
 */
public class DatasetServletHandler extends ReportServletHandler {
    @SneakyThrows
    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity file = ContextHolder.getFile();
        Report report = ReportFactory.getInstance().loadReport(file);
        Map<String, Object> parameters = retriveParameters(request);
        parameters = report.mergeParameters(parameters);

        // "cells" is URL-decoded as UTF-8 and then parsed as a JSON object into a map of cell
        // values for the dataset context.
        String cellsJson = URLDecoder.decode(request.getParameter("cells"), "UTF-8");
        Map<String, Object> cells = JacksonUtils.getObjectMapper().readValue(cellsJson, HashMap.class);

        String datasetId = request.getParameter("dataset");
        String labelField = request.getParameter("labelField");
        String valueField = request.getParameter("valueField");

        // An id that names no dataset in the report ends the request with an InfoException naming
        // the file id and the dataset id.
        Dataset ds = report.getDatasetMap().get(datasetId);
        if (ds == null) {
            throw new InfoException("报表【" + file.getId() + "】中未定义名为【" + datasetId + "】的数据集!");
        }

        String ignoreRepeat = request.getParameter("distinct");

        LimitationContext context = new LimitationContext(cells, parameters, 0);
        RecordSet lrds = DatasourceProducer.ins.produceDataset(ds, context);

        Object computeValue;
        Map<String, Object> item;
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

        // The produced data is cast to a Collection, so the dataset is expected to yield a
        // collection of records.
        Collection<?> datas = (Collection<?>) lrds.getData();

        Set<Object> temp = new HashSet<Object>();
        boolean ignoreRepeat1 = false;
        // Boolean.valueOf is true only for "true" in any case, so a missing value or any other
        // value keeps all duplicates.
        if (ignoreRepeat != null) {
            ignoreRepeat1 = Boolean.valueOf(ignoreRepeat);
        }

        for (Object object : datas) {
            item = new HashMap<String, Object>();
            computeValue = Tools.getProperty(object, valueField);
            // Duplicates are detected by the value's equals and hashCode. For example, values A,
            // B, A give two items, A and B.
            if (ignoreRepeat1) {
                if (temp.contains(computeValue)) {
                    continue;
                }
                temp.add(computeValue);
            }
            item.put("label", Tools.getProperty(object, labelField));
            item.put("value", Tools.getProperty(object, valueField));
            result.add(item);
        }

        JacksonUtils.writeObjectToJson(response, result);
    }

    @Override
    public String url() {
        return "/dataset";
    }
}
