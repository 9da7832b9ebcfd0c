/*
 * Handles a save request for a fill report. It decodes a URL-encoded JSON array from the "data"
 * parameter and loads the report for the current file. Each array entry is then routed to the
 * report's submit item with the same name. SQL submit items run on a connection from the report's
 * data sources, each inside its own transaction, while custom items are dispatched by submit type
 * without a connection. An optional SubmitAspect found through ServiceLoader wraps the whole batch
 * with before, completed and exception callbacks, and the auto-increment fields collected from SQL
 * submits are written back as JSON.
 */
package com.dradador.report.console.report.fill;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.model.datasource.DatasourceWrapper;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.console.report.fill.submit.SubmitAspect;
import com.dradador.report.console.report.fill.submit.custom.AutoCustomSubmit;
import com.dradador.report.console.report.fill.submit.custom.CleanCustomSubmit;
import com.dradador.report.console.report.fill.submit.custom.DeleteCustomSubmit;
import com.dradador.report.console.report.fill.submit.custom.InsertCustomSubmit;
import com.dradador.report.console.report.fill.submit.custom.UpdateInsertCustomSubmit;
import com.dradador.report.console.report.fill.submit.sql.AutoIncrementField;
import com.dradador.report.console.report.fill.submit.sql.AutoSqlSubmit;
import com.dradador.report.console.report.fill.submit.sql.CleanSqlSubmit;
import com.dradador.report.console.report.fill.submit.sql.DeleteSqlSubmit;
import com.dradador.report.console.report.fill.submit.sql.InsertSqlSubmit;
import com.dradador.report.console.report.fill.submit.sql.UpdateInsertSqlSubmit;
import com.dradador.report.core.definition.fill.submit.sql.SubmitType;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.fill.Fill;
import com.dradador.report.core.model.fill.submit.Submit;
import com.dradador.report.core.model.fill.submit.custom.CustomSubmit;
import com.dradador.report.core.model.fill.submit.sql.SqlSubmit;
import com.dradador.report.core.runtime.ReportFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.net.URLDecoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;

/**
 * 报表提交保存对应的Servlet处理器，用于处理提交。
 */
public class SaveServletHandler extends ReportServletHandler {

    /**
     * Holds the first SubmitAspect provider found on the class path, or null when none is
     * registered. Only its class is used, to create a fresh aspect for each request.
     */
    private static SubmitAspect submitAspect;

    static {
        ServiceLoader<SubmitAspect> loader = ServiceLoader.load(SubmitAspect.class);
        for (SubmitAspect aspect : loader) {
            // The loop breaks after the first provider, so any further registered aspects are
            // ignored.
            submitAspect = aspect;
            break;
        }
    }

    /**
     * 保存数据提交。
     *
     * @param request  请求对象
     * @param response 响应对象
     */
    @SneakyThrows
    public void save(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity file = ContextHolder.getFile();
        String data = request.getParameter("data");
        data = URLDecoder.decode(data, "UTF-8");

        Report report = ReportFactory.getInstance().loadReport(file);
        Fill fill = report.getFill();
        List<Submit> submits = fill.getSubmits();

        ObjectMapper objectMapper = JsonMapper.builder().build();
        // Each element is read as a map whose "name" picks a submit item and whose "records" holds
        // the row maps, e.g. [{"name":"s1","records":[{...},{...}]}].
        List<Map<String, Object>> records = objectMapper.readValue(data, ArrayList.class);
        Map<String, Object> parameters = retriveParameters(request);

        List<AutoIncrementField> result = null;

        if (submitAspect == null) {
            result = submitRecords(submits, records, report, parameters);
        } else {
            // 每次提交使用一个新的切面实例
            SubmitAspect aspect = submitAspect.getClass().newInstance();
            // Creating the aspect by class needs a public no-argument constructor. before receives
            // the parsed records and the fill definition ahead of any database work.
            aspect.before(records, fill);
            try {
                result = submitRecords(submits, records, report, parameters);
                aspect.completed();
            } catch (Exception exception) {
                // The aspect is told of the failure and the same exception is rethrown, so
                // completed runs only when every entry succeeded. Items handled before the failure
                // have already been committed by their own transactions.
                aspect.exception(exception);
                throw exception;
            }
        }

        // Both branches leave result non-null, so the response is an empty JSON array when no SQL
        // submit produced auto-increment fields.
        JacksonUtils.writeObjectToJson(response, result);
    }

    @SuppressWarnings("unchecked")
    private List<AutoIncrementField> submitRecords(List<Submit> submits, List<Map<String, Object>> records, Report report, Map<String, Object> parameters) {
        List<AutoIncrementField> result = new ArrayList<>();

        // Entries are processed in array order. An unknown name stops the loop with
        // ReportFillException, and entries before it stay submitted.
        for (Map<String, Object> record : records) {
            String name = (String) record.get("name");
            Submit submit = findSubmit(name, submits);
            if (submit == null) {
                throw new ReportFillException("名为【" + name + "】的提交项不存在！");
            }

            List<Map<String, Object>> values = (List<Map<String, Object>>) record.get("records");

            // Every submit that is not a SqlSubmit is cast to CustomSubmit.
            if (submit instanceof SqlSubmit) {
                List<AutoIncrementField> autoIdFields = submitSql(values, (SqlSubmit) submit, report, parameters);
                // The delete and clean branches of submitSql leave the list null, hence the check
                // before merging.
                if (autoIdFields != null) {
                    result.addAll(autoIdFields);
                }
            } else {
                submitCustom(values, (CustomSubmit) submit);
            }
        }

        return result;
    }

    /**
     * 提交自定义中填报项数据。
     *
     * @param values
     * @param submit
     */
    private void submitCustom(List<Map<String, Object>> values, CustomSubmit submit) {
        SubmitType type = submit.getSubmitType();
        // A submit type outside these five matches no branch and is skipped without error.
        if (type.equals(SubmitType.auto)) {
            AutoCustomSubmit.ins.doSubmit(submit, values);
        } else if (type.equals(SubmitType.insert)) {
            InsertCustomSubmit.ins.doSubmit(submit, values);
        } else if (type.equals(SubmitType.delete)) {
            DeleteCustomSubmit.ins.doSubmit(submit, values);
        } else if (type.equals(SubmitType.clean)) {
            CleanCustomSubmit.ins.doSubmit(submit, values);
        } else if (type.equals(SubmitType.updateinsert)) {
            UpdateInsertCustomSubmit.ins.doSubmit(submit, values);
        }
    }

    /**
     * 填报保存提交。
     *
     * @param values    需要提交的值
     * @param submit    提交项
     * @param report    报表对象
     * @param parameters 参数列表
     * @return 自增值对象数组
     */
    @SneakyThrows
    private List<AutoIncrementField> submitSql(List<Map<String, Object>> values, SqlSubmit submit, Report report,
                                              Map<String, Object> parameters) {
        String datasource = submit.getDatasource();
        // A non-blank datasource id takes precedence over the datasource name as the key into the
        // report's datasource map.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(submit.getDatasourceId())) {
            datasource = submit.getDatasourceId();
        }

        DatasourceWrapper datasourceWrapper = report.getDatasourceMap().get(datasource);
        if (datasourceWrapper == null) {
            throw new ReportFillException("填报项【" + submit.getName() + "】中使用的名为【" + datasource + "】的数据源不存在！");
        }

        List<AutoIncrementField> autoIdFields = null;

        //获取数据源
        DataSource dataSource = datasourceWrapper.getDatasource();
        Connection connection = dataSource.getConnection();
        // The connection's original auto-commit flag is kept so the finally block can restore it
        // before closing.
        boolean autoCommit = connection.getAutoCommit();
        try {
            //设置手动提交，进行事务处理。
            connection.setAutoCommit(false);

            SubmitType type = submit.getSubmitType();
            if (type.equals(SubmitType.auto)) {
                autoIdFields = AutoSqlSubmit.ins.doSubmit(submit, values, connection);
            } else if (type.equals(SubmitType.insert)) {
                autoIdFields = InsertSqlSubmit.ins.doSubmit(submit, values, connection);
            } else if (type.equals(SubmitType.delete)) {
                DeleteSqlSubmit.ins.doSubmit(submit, values, connection);
            } else if (type.equals(SubmitType.clean)) {
                // Clean is the only SQL submit type that also receives the request parameters.
                CleanSqlSubmit.ins.doSubmit(submit, values, connection, parameters);
            } else if (type.equals(SubmitType.updateinsert)) {
                autoIdFields = UpdateInsertSqlSubmit.ins.doSubmit(submit, values, connection);
            }

            connection.commit(); //提交事务
        } catch (Exception e) {
            // Rolling back undoes every statement of this one submit item, then the exception
            // propagates to submitRecords and save.
            connection.rollback();
            throw e;
        } finally {//恢复自动提交并关闭连接
            connection.setAutoCommit(autoCommit);
            connection.close();
        }


        return autoIdFields;
    }

    /**
     * 根据名称查询提交项。
     *
     * @param name    名称
     * @param submits 提交项集合
     * @return 提交项
     */
    private Submit findSubmit(String name, List<Submit> submits) {
        for (Submit s : submits) {
            // The first submit item whose name equals the requested one is returned, so later
            // items with the same name are never reached.
            if (s.getName().contentEquals(name)) {
                return s;
            }
        }

        return null;
    }

    /**
     * Relative path this handler answers to.
     */
    public String url() {
        return "/submit";
    }
}
