/*
 * Serves "/dataset", which turns a named dataset of a report into a JSON list of label/value
 * option maps. execute loads the report by its file identity and reads the request parameters. It
 * decodes the URL-encoded "cells" JSON into a map, and together with the parameters it builds a
 * LimitationContext, through which DatasourceProducer produces the dataset's records. Each record
 * becomes a map with "label" read from labelField and "value" read from valueField. With distinct
 * enabled, a record whose value was already seen is skipped.
 */
package com.dradador.report.console.report.preview;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.RecordSet;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.runtime.ReportFactory;
import com.dradador.report.core.runtime.build.LimitationContext;
import com.dradador.report.core.runtime.preprocess.dataset.DatasourceProducer;
import com.dradador.report.core.util.Tools;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//此类用于提供基于数据集的label/value选项数据
public class DatasetServletHandler extends PrepareServletHandler {
    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //构造文件标识
        FileIdentity fileIdentity = buildFileIdentity(request);

        //加载报表
        Report report = ReportFactory.getInstance().loadReport(fileIdentity);

        //读参数
        Map<String, Object> parameters = retriveParameters(request);

        // The "cells" parameter is required here: decoding a missing value throws before any
        // dataset work starts.
        String rawCells = request.getParameter("cells");
        String cells = URLDecoder.decode(rawCells, "utf-8");

        JsonMapper jsonMapper = JsonMapper.builder().build();

        //读单元格json
        Map<String, Object> map = jsonMapper.readValue(cells, HashMap.class);
        String dname = request.getParameter("dataset");

        String labelField = request.getParameter("labelField");
        String valueField = request.getParameter("valueField");


        Dataset dataset = report.getDatasetMap().get(dname);
        // An unknown dataset name stops the request with an InfoException that names the report id
        // and the requested dataset.
        if (dataset == null) {
            throw new InfoException("报表【" + fileIdentity.getId() + "】中未定义名为【" + dname + "】的数据集!");
        }

        String d = request.getParameter("distinct");

        //构造限制上下文
        LimitationContext lc = new LimitationContext(map, parameters, 0);
        RecordSet rs = DatasourceProducer.ins.produceDataset(dataset, lc);

        List<Map<String, Object>> res = new ArrayList<>();
        Set<Object> distinctValues = new HashSet<>();

        boolean distinct = false;
        if (d != null) {
            // Boolean.valueOf is true only for "true" in any letter case. Any other text, such as
            // "1" or "yes", leaves distinct false.
            distinct = Boolean.valueOf(d);
        }

        //构造结果集
        for (Object object : rs.getData()) {
            Map<String, Object> dmp = new HashMap<>();

            Object value = Tools.getProperty(object, valueField);
            // The first record with a given value wins. Values A, B, A give two entries, A and B.
            // Because HashSet matches by equals, a null value is also kept only once.
            if (distinct) {
                if (distinctValues.contains(value)) {
                    continue;
                } else {
                    distinctValues.add(value);
                }
            }

            dmp.put("label", Tools.getProperty(object, labelField));
            dmp.put("value", Tools.getProperty(object, valueField));

            res.add(dmp);
        }

        // Records keep the order in which the record set returns them, and an empty record set
        // yields "[]".
        writeObjectToJson(response, res);
    }

    @Override
    public String url() {
        return "/dataset";
    }
}
