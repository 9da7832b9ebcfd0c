/*
 * Gives report handlers shared helpers to read a report file's name, convert spreadsheet cells to
 * Java values, and merge the request's "parameters" JSON, search flag and "filters" JSON into one
 * map. invokeMethod looks up a public handler method by name and checks access before running it
 * through doTransactionalInvoke. Access is granted by an anonymous annotation, by a share key, or
 * by a logged-in user.
 */
package com.dradador.report.console;

import com.dradador.report.console.security.AccessDeniedException;
import com.dradador.report.console.security.ReportAuthAnonymous;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.filter.Filter;
import com.dradador.report.core.util.StringUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;

public abstract class ReportServletHandler extends AbstractServletHandler {
    //查询标识
    protected static final String SEARCH_TAG = "_search_tag";
    //过滤标识
    protected static final String FILTERS_TAG = "_filters_tag";
    protected final static String TRUE = "true";
    protected static final String DO_PAGING = "_do_paging";

    /**
     * Loads the stored file record by id and returns its display name.
     */
    protected String extractReportFileName(FileIdentity fileIdentity) {
        String name = FileManager.ins.loadFile(fileIdentity.getId()).getName();
        return name;
    }

    /*
    获取Excel的单元格值
     */
    protected Object getCellValue(XSSFCell cell) {
        // Blank, error and unknown cells become "", and formula cells return the formula text
        // rather than a computed value.
        CellType cellType = cell.getCellType();
        switch (cellType) {
            case _NONE:
                return "";
            case BLANK:
                return "";
            case BOOLEAN:
                return cell.getBooleanCellValue();
            case ERROR:
                return "";
            case FORMULA:
                return cell.getCellFormula();
            case NUMERIC: {
                return this.readNumberValue(cell);
            }
            case STRING: {
                return cell.getStringCellValue();
            }
            default:
                return "";
        }
    }

    /*
    获取单元格数字值
     */
    protected Object readNumberValue(final XSSFCell cell) {
        // 读取数字类型的值
        final double numValue = cell.getNumericCellValue();
        // Date-formatted numbers come back as java.util.Date, and all other numbers as a boxed
        // Double.
        if (DateUtil.isCellDateFormatted(cell)) {
            // 如果是日期类型的格式则按照日期返回
            return DateUtil.getJavaDate(numValue);
        } else {
            // 其他情况下就返回原来的数字
            return numValue;
        }
    }

    /*
    格式化参数
     */
    protected String buildParameters(HttpServletRequest req) throws Exception {
        // A decoding failure is ignored and the raw value is kept; a blank or missing parameter is
        // returned unchanged, possibly null.
        String parameters1 = req.getParameter("parameters");
        if (StringUtils.isNotBlank(parameters1)) {
            try {
                parameters1 = URLDecoder.decode(parameters1, "utf-8");
            } catch (Exception e) {

            }
        }
        return parameters1;
    }

    protected Map<String, Object> retriveParameters(HttpServletRequest req) throws Exception {

        String parameters = buildParameters(req);

        Map<String, Object> formMap = null;

        ObjectMapper mapper = JsonMapper.builder().build();
        //解析参数
        if (StringUtils.isNotBlank(parameters)) {
            // The parameters must be a JSON object, since they are read into a HashMap.
            formMap = mapper.readValue(parameters, HashMap.class);
        }

        // An empty map is used when no parameters were given. The search tag is copied only when
        // its request value is exactly "true".
        if (formMap == null)
            formMap = new HashMap<String, Object>();

        //查询标识
        if (TRUE.equals(req.getParameter(SEARCH_TAG)))
            formMap.put(SEARCH_TAG, TRUE);

        String filters = req.getParameter("filters");

        if (StringUtils.isNotBlank(filters)) {
            // The filters are URL-decoded and then parsed as a JSON array of Filter objects.
            List<Filter> filterList = mapper.readValue(URLDecoder.decode(filters, "utf-8"), new TypeReference<ArrayList<Filter>>() {
            });

            // Groups filters by dataset, then by field, keeping request order: (ds1,a), (ds1,a),
            // (ds2,b) become {ds1:{a:[f1,f2]}, ds2:{b:[f3]}}.
            Map<String, Object> filtersMap = new HashMap<String, Object>();
            //组装过滤条件
            for (Filter filter : filterList) {
                //计算数据集的过滤条件
                Map<String, List<Filter>> datasetMap = null;
                if (filtersMap.containsKey(filter.getDataset()))
                    datasetMap = (Map<String, List<Filter>>) filtersMap.get(filter.getDataset());
                else {
                    datasetMap = new HashMap<String, List<Filter>>();
                    filtersMap.put(filter.getDataset(), datasetMap);
                }

                //计算数据集列的过滤条件
                List<Filter> columnFilterList = null;
                if (datasetMap.containsKey(filter.getField()))
                    columnFilterList = datasetMap.get(filter.getField());
                else {
                    columnFilterList = new ArrayList<Filter>();
                    datasetMap.put(filter.getField(), columnFilterList);
                }

                columnFilterList.add(filter);
            }

            // FILTERS_TAG is set only when a filters parameter is present.
            formMap.put(FILTERS_TAG, filtersMap);
        }

        return formMap;
    }

    @Override
    public void invokeMethod(String methodName, HttpServletRequest req, HttpServletResponse rep) throws Exception {
        // The target must be a public method taking (HttpServletRequest, HttpServletResponse);
        // otherwise getMethod throws NoSuchMethodException.
        Method method = this.getClass().getMethod(methodName, new Class[]{HttpServletRequest.class, HttpServletResponse.class});
        ReportAuthAnonymous ann = method.getAnnotation(ReportAuthAnonymous.class);
        // Annotated methods skip both the share-key check and the login check.
        if (ann != null) {
            //有匿名访问注解
            doTransactionalInvoke(method, req, rep);
            return;
        }

        //判断这个请求是否有sharekey
        boolean shareKey = isShareKeyRequest(req);
        // A share-key request runs without a login. Without one, a missing login raises
        // AccessDeniedException, which BaskReportFilter turns into an error page or JSON rather
        // than a login redirect.
        if (shareKey) {
            this.doTransactionalInvoke(method, req, rep);
        } else {
            //未登录检查
            if (SecurityUtils.getLoginUser(req) == null)
                throw new AccessDeniedException("请先登录! ");

            doTransactionalInvoke(method, req, rep);
        }
    }
}
