/*
 * Serves the report designer: it opens the designer page and answers the designer's AJAX calls,
 * most of which write a JSON result through JacksonUtils. Page requests all go to one fixed HTML
 * page, and doGoPage first marks the file identity held by ContextHolder as a report in design
 * mode. The load calls check view permission on that same file identity before they read a
 * definition. Saving reads a JSON body, resolves the file id and refuses a file checked out by
 * another user. Checked exceptions are rethrown unchanged through sneakyThrow, so the public
 * methods declare none.
 */
package com.dradador.report.designer.report;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.serivce.file.FileService;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.console.security.UserNotLoginException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.console.security.template.CommonEnum;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.ReportServletHandler;
import com.dradador.report.console.dashboard.parser.DashboardDefinitionBuilder;
import com.dradador.report.console.report.fill.custom.DataProcessorBuilder;
import com.dradador.report.core.definition.cell.content.BarcodeValueType;
import com.dradador.report.core.export.pdf.font.FontBuilder;
import com.dradador.report.core.expression.ExpressionHolder;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.function.FunctionBuilder;
import com.dradador.report.core.database.manager.file.FileDefinitionManager;
import com.dradador.report.core.util.BarcodeUtils;
import com.dradador.report.core.util.Tools;
import com.dradador.report.designer.FileLockedException;
import com.google.zxing.BarcodeFormat;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;

public class DesignerServletHandler extends ReportServletHandler {

    private static final String designerPage = "/report-designer.html";

    @Override
    protected void dispatchRequest(String path, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The incoming path is ignored, so every dispatch renders the same designer page through
        // the parent handler.
        super.dispatchRequest("/baskreport/html/report-designer.html", request, response);
    }

    @Override
    protected void doGoPage(String path, String page, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The identity is changed in place before the parent renders, so design mode and the
        // report type are set for the rest of this request.
        FileIdentity baskFileIdentity = ContextHolder.getFile();
        baskFileIdentity.setDesign(true);
        baskFileIdentity.setReqFileType(FileType.report);

        User user = SecurityUtils.getLoginUser(request);
        // A logged-in user has this file recorded as recently visited under their name. Without a
        // login the error page is sent and the method returns before the parent renders anything.
        if (user != null) {
            //更新最近访问报表
            FileService.ins.updateRecent(baskFileIdentity.getBaskFile(), user.getName());
        } else {
            goErrorPage(new UserNotLoginException(), request, response);
            return;
        }

        super.doGoPage(path, page, request, response);
    }

    public void loadFunctions(HttpServletRequest request, HttpServletResponse response) {
        JacksonUtils.writeObjectToJson(response, FunctionBuilder.getFunctions());
    }

    public void loadDataProcessors(HttpServletRequest request, HttpServletResponse response) {
        // Only the processor names (the map keys) are sent, as a JSON array in the map's iteration
        // order; the processor objects are not serialized.
        Map<String, ?> dataProcessorMap = DataProcessorBuilder.ins.getMap();

        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, ?> processor : dataProcessorMap.entrySet()) {
            list.add(processor.getKey());
        }

        JacksonUtils.writeObjectToJson(response, list);
    }

    public void loadEntityFields(HttpServletRequest request, HttpServletResponse response) {
        String className = request.getParameter("entity");
        // The entity parameter must be a fully qualified class name that Class.forName can load.
        // An empty value gives an InfoException, and any load or introspection failure is rethrown
        // unchanged.
        if (StringUtils.isEmpty(className)) {
            throw new InfoException("实体类路径不能为空！");
        }

        try {
            Class<?> clazz = Class.forName(className);
            // Nested bean types are flattened into dotted names. For a class with a String name
            // and an Address address whose Address has a String city, the result holds
            // "address.city", then "address", then "name", each with empty value, valueType "cell"
            // and selected false.
            List<Map<String, Object>> fields = collectProperties("", clazz);

            JacksonUtils.writeObjectToJson(response, fields);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

    }

    private List<Map<String, Object>> collectProperties(String prefix, Class<?> clazz) throws IntrospectionException {
        // Using Object as the stop class keeps Object's own properties, such as class, out of the
        // list.
        BeanInfo beanInfo = Introspector.getBeanInfo(clazz, Object.class);
        PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
        if (descriptors == null) {
            // Callers get null rather than an empty list here; the recursive call below checks for
            // it.
            return null;
        }
        List<Map<String, Object>> fields = new ArrayList<>();

        for (PropertyDescriptor descriptor : descriptors) {
            Class<?> type = descriptor.getPropertyType();
            String typeName = getTypeName(type);

            String propertyName = descriptor.getName();
            Map<String, Object> values = new HashMap<>();
            values.put("name",prefix+propertyName);
            values.put("value","");
            values.put("valueType","cell");
            values.put("type",typeName);
            values.put("selected",false);

            boolean complexObject = false;
            // The code descends only into concrete classes that map to "Object". Interfaces,
            // Object itself and enums stay single entries, and the dotted prefix grows by one
            // level per descent.
            if (typeName.contentEquals("Object")) {
                if (!type.isInterface() && !type.equals(Object.class) && !type.isEnum()) {
                    complexObject = true;
                }
            }

            if (complexObject) {
                List<Map<String, Object>> subFields = collectProperties(prefix + propertyName + ".", type);
                if (subFields != null) {
                    fields.addAll(subFields);
                }
            }

            // A complex property's own entry is added after its nested entries, so children come
            // before their parent in the list.
            fields.add(values);
        }

        return fields;
    }

    private String getTypeName(Class<?> type) {
        // isAssignableFrom lets subclasses match, so java.sql.Timestamp maps to "Date". A
        // primitive and its wrapper get the same name, and unlisted types such as Character or
        // BigInteger fall through to "Object".
        if (String.class.isAssignableFrom(type)) {
            return "String";
        } else if (Boolean.class.isAssignableFrom(type) || boolean.class.isAssignableFrom(type)) {
            return "Boolean";
        } else if (Integer.class.isAssignableFrom(type) || int.class.isAssignableFrom(type)) {
            return "Integer";
        } else if (Short.class.isAssignableFrom(type) || short.class.isAssignableFrom(type)) {
            return "Short";
        } else if (Float.class.isAssignableFrom(type) || float.class.isAssignableFrom(type)) {
            return "Float";
        } else if (Long.class.isAssignableFrom(type) || long.class.isAssignableFrom(type)) {
            return "Long";
        } else if (BigDecimal.class.isAssignableFrom(type)) {
            return "BigDecimal";
        } else if (Double.class.isAssignableFrom(type) || double.class.isAssignableFrom(type)) {
            return "Double";
        } else if (Date.class.isAssignableFrom(type)) {
            return "Date";
        }

        return "Object";
    }

    public void loadFonts(HttpServletRequest request, HttpServletResponse response) {
        // Returns the fonts known to the PDF export font builder, unlike loadSystemFonts, which
        // lists the JVM's fonts.
        JacksonUtils.writeObjectToJson(response, FontBuilder.getFontList());
    }

    public void loadSystemFonts(HttpServletRequest request, HttpServletResponse response) {
        List<String> fontList = new ArrayList<String>();
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // getAllFonts returns one entry per font face, so the bold and italic faces of a family
        // appear as separate names.
        Font[] fonts = env.getAllFonts();
        for (Font font : fonts) {
            fontList.add(font.getFontName());
        }

        JacksonUtils.writeObjectToJson(response, fontList);
    }

    public void loadReportParameters(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity baskFileIdentity = ContextHolder.getFile();
        User loginUser = SecurityUtils.getLoginUser(request);
        // View permission is checked before any definition is loaded.
        SecurityUtils.decide(loginUser, baskFileIdentity.getBaskFile(), CommonEnum.view.name());

        // Report files return the parameters of the parsed report definition; any other file type
        // has its source parsed as a dashboard instead.
        if (baskFileIdentity.getBaskFile().getType().equals(FileType.report)) {
            JacksonUtils.writeObjectToJson(response,
                    FileDefinitionManager.getManager().loadReportDefinition(baskFileIdentity).getParameters());
        } else {
            String dashboard = FileDefinitionManager.getManager().loadSource(baskFileIdentity.getId());
            JacksonUtils.writeObjectToJson(response, DashboardDefinitionBuilder.ins.parse(dashboard).getParameters());
        }
    }

    public void checkSyntax(HttpServletRequest request, HttpServletResponse response) {
        String expr = request.getParameter("expr");
        // With no expression the method returns without writing a response body.
        if (StringUtils.isEmpty(expr)) {
            return;
        }

        String decodeExpr = null;
        try {
            // The expression is URL-decoded here on top of the servlet's own parameter decoding,
            // so the client must encode it; a literal plus sign becomes a space.
            decodeExpr = URLDecoder.decode(expr, "UTF-8");

            String error = null;
            try {
                // Expression state is set up before the check. An exception from the check is
                // reported as the error message instead of failing the request, and the reply is
                // always a map with a single "error" key.
                ExpressionHolder.set();
                error = ExpressionUtils.checkExprSyntax(decodeExpr);
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("error", error);
            JacksonUtils.writeObjectToJson(response, map);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void load(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity baskFileIdentity = ContextHolder.getFile();
        User loginUser = SecurityUtils.getLoginUser(request);
        SecurityUtils.decide(loginUser, baskFileIdentity.getBaskFile(), CommonEnum.view.name());

        // Sends the whole report definition as JSON once view permission has been checked.
        JacksonUtils.writeObjectToJson(response, FileDefinitionManager.getManager().loadReportDefinition(baskFileIdentity));
    }

    /**
     * 保存报表：与仪表盘设计器的updateDashboard相同，请求体为JSON {"file","key","xml"(URL编码的报表XML)}
     */
    public void updateReport(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The body is read as UTF-8, trimmed and parsed into a map; a blank body gives an
        // InfoException before any file is looked up.
        String data = IOUtils.toString(request.getInputStream(), "utf-8");
        if (StringUtils.isBlank(data)) {
            throw new InfoException("Input data can not be null.");
        }

        Map<String, String> map = JacksonUtils.getObjectMapper().readValue(data.trim(), HashMap.class);
        String user = SecurityUtils.getLoginUsername(request);
        long fileId = buildFileId(map.get("file"), map.get("key"), user);
        File file = FileManager.ins.loadFile(fileId);
        // The save goes ahead only when the file has no checkout or the current user holds it;
        // another user's checkout raises FileLockedException.
        if (StringUtils.isNotBlank(file.getCheckout()) && !file.getCheckout().equals(user)) {
            throw new FileLockedException();
        }

        // The xml value is URL-decoded before storage, and nothing is written to the response on
        // success.
        FileManager.ins.updateFile(fileId, URLDecoder.decode(map.get("xml"), "utf-8"), user);
    }

    public void loadDeployedFiles(HttpServletRequest request, HttpServletResponse response) {
        String tenantId = request.getParameter("tenantId");

        // A missing tenantId parameter reaches loadDeployedFiles as null.
        JacksonUtils.writeObjectToJson(response, FileManager.ins.loadDeployedFiles(tenantId));
    }

    public void uploadImage(HttpServletRequest request, HttpServletResponse response) {
        try {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
            // The whole multipart request is parsed, and only the first field named "file" is read
            // into memory and Base64-encoded. Without such a field the reply is {"data": null}.
            List<FileItem> fileItems = upload.parseRequest(request);
            String data = null;
            for (FileItem item : fileItems) {
                if (item.getFieldName().contentEquals("file")) {
                    byte[] bytes = item.get();
                    byte[] encode = Base64.getEncoder().encode(bytes);
                    data = IOUtils.toString(encode, "UTF-8");
                    break;
                }
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("data", data);
            JacksonUtils.writeObjectToJson(response, map);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void loadBarcode(HttpServletRequest request, HttpServletResponse response) {
        String content = request.getParameter("content");
        String contentPosition = request.getParameter("contentPosition");
        String datasetName = request.getParameter("datasetName");
        String fieldName = request.getParameter("fieldName");
        String format = request.getParameter("format");
        String imageType = request.getParameter("imageType");
        String barType=request.getParameter("barType");
        String width = request.getParameter("width");
        String height = request.getParameter("height");

        // Width and height arrive in points and are converted to pixels. A missing or non-numeric
        // value throws before anything is drawn.
        double widthNum = Tools.ptToPx(Float.valueOf(width).floatValue());
        double heightNum = Tools.ptToPx(Float.valueOf(height).floatValue());

        String decodeContent = null;
        try {
            // The content parameter is decoded even when the dataset branch replaces it, so it has
            // to be present.
            decodeContent = URLDecoder.decode(content, "UTF-8");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        // valueType must name a BarcodeValueType constant. For dataset the content becomes the
        // field reference, e.g. datasetName "orders" and fieldName "code" give "orders.code"; for
        // expression the decoded content is kept.
        BarcodeValueType valueType = BarcodeValueType.valueOf(request.getParameter("valueType"));
        if (BarcodeValueType.dataset.equals(valueType)) {
            decodeContent = datasetName + "." + fieldName;
        } else if (BarcodeValueType.expression.equals(valueType)) {
            //表达式：内容保持不变
        }

        // Empty content still yields a preview: each listed format gets its own fixed sample
        // value, and every other format gets one generic digit string.
        if (StringUtils.isEmpty(decodeContent)) {
            if ("UPC_A".equals(format)){
                decodeContent="12345678901";
            }else if ("UPC_E".equals(format)){
                decodeContent="00123457";
            }else if ("EAN_8".equals(format)){
                decodeContent="69012341";
            }else if ("EAN_13".equals(format)){
                decodeContent="4710000123451";
            }else{
                decodeContent = "1234567890";
            }
        }

        String data = null;
        // format must name a zxing BarcodeFormat constant or valueOf throws. For QR codes the
        // error correction level and version default to 0 when not given.
        if (BarcodeFormat.valueOf(format) == BarcodeFormat.QR_CODE) {
            Integer errorCorrectionLevel = 0;
            if(StringUtils.isNotEmpty(request.getParameter("errorCorrectionLevel"))) {
                errorCorrectionLevel=Integer.valueOf(request.getParameter("errorCorrectionLevel"));
            }

            Integer qrVersion = 0;
            String qrVersionValue = request.getParameter("qrVersion");
            if (StringUtils.isNotEmpty(qrVersionValue)) {
                qrVersion = Integer.valueOf(qrVersionValue);
            }

            // The pixel sizes are truncated to int, so any fraction is dropped.
            data = BarcodeUtils.createQRCode(decodeContent,Double.valueOf(widthNum).intValue(),
                    Double.valueOf(heightNum).intValue(), format, imageType, errorCorrectionLevel, qrVersion);
        } else {
            data = BarcodeUtils.createBarcode(decodeContent, contentPosition, Double.valueOf(widthNum).intValue(),
                    Double.valueOf(heightNum).intValue(), format, imageType,barType);
        }

        // The result is wrapped as a data URI with a JPEG MIME type whatever imageType was
        // requested.
        String text="data:image/jpg;base64,";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("data", text+data);
        JacksonUtils.writeObjectToJson(response, map);
    }

    public String url() {
        return "/designer";
    }

    // rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared return type lets callers write "throw sneakyThrow(e)", so the method still
        // counts as ending in a throw; it never returns normally.
        throw (T) thrown;
    }
}
