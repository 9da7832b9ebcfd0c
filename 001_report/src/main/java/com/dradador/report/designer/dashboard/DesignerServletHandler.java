/*
 * Serves the dashboard designer. Page requests go to the fixed designer HTML, after the current
 * file is marked for design and recorded in the user's recent list. load returns the parsed
 * dashboard definition as JSON, and uploadImage returns an uploaded image as Base64 with its pixel
 * size. Every method reads the current file from ContextHolder, so it must be set for the request
 * first. load requires view rights and uploadImage requires update rights through
 * SecurityUtils.decide before any other work.
 */
package com.dradador.report.designer.dashboard;

import com.dradador.report.core.ContextHolder;
import com.dradador.report.core.database.model.BaskFile;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.database.serivce.file.FileService;
import com.dradador.report.console.security.UserNotLoginException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.console.security.entity.User;
import com.dradador.report.console.security.template.CommonEnum;
import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.DashboardServletHandler;
import com.dradador.report.console.dashboard.parser.DashboardDefinitionBuilder;
import com.dradador.report.core.database.manager.file.FileDefinitionManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;

public class DesignerServletHandler extends DashboardServletHandler {
    private static final String DESIGNER_PAGE = "/dashboard-designer.html";

    @Override
    protected void dispatchRequest(String folder, HttpServletRequest request, HttpServletResponse response) {
        // The folder argument is ignored, so every dispatch renders the same designer page.
        super.dispatchRequest("/baskreport/html" + DESIGNER_PAGE, request, response);
    }

    @Override
    protected void doGoPage(String folder, String page, HttpServletRequest request, HttpServletResponse response) {
        FileIdentity identity = ContextHolder.getFile();
        // The identity is flagged as a design-mode dashboard before the page is rendered.
        identity.setDesign(true);
        identity.setReqFileType(FileType.dashboard);

        User loginUser = SecurityUtils.getLoginUser(request);
        // A logged-in user is required: the recent-file entry is written under their name. Without
        // one, the error page is shown and the method returns, so super.doGoPage is never reached.
        if (null != loginUser) {
            FileService.ins.updateRecent(identity.getBaskFile(), loginUser.getName());
        } else {
            goErrorPage(new UserNotLoginException(), request, response);
            return;
        }

        super.doGoPage(folder, page, request, response);
    }

    public void load(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity fileIdentity = ContextHolder.getFile();
        BaskFile file = fileIdentity.getBaskFile();
        SecurityUtils.decide(SecurityUtils.getLoginUser(request), file, CommonEnum.view.name());

        // The stored source is loaded by file id and parsed into a dashboard object, which is then
        // serialized as the response.
        String source = FileDefinitionManager.getManager().loadSource(fileIdentity.getId());
        Object dashboard = DashboardDefinitionBuilder.ins.parse(source);

        JacksonUtils.writeObjectToJson(response, dashboard);
    }

    @SneakyThrows
    public void uploadImage(HttpServletRequest request, HttpServletResponse response) {
        FileIdentity fileIdentity = ContextHolder.getFile();
        BaskFile file = fileIdentity.getBaskFile();

        SecurityUtils.decide(SecurityUtils.getLoginUser(request), file, CommonEnum.update.name());

        DiskFileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);

        String imageData = null;
        int width = 0;
        int height = 0;

        List<FileItem> items = upload.parseRequest(request);
        for (FileItem fileItem : items) {
            if (!fileItem.getFieldName().contentEquals("file")) {
                continue;
            }

            InputStream stream = fileItem.getInputStream();
            // The upload is buffered into a byte array so the same bytes can be decoded for their
            // dimensions and also Base64-encoded.
            byte[] bytes = IOUtils.toByteArray(stream);
            ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);
            BufferedImage image = ImageIO.read(inStream);
            width = image.getWidth();
            height = image.getHeight();

            imageData = Base64Util.encode(bytes);
            IOUtils.closeQuietly(stream);

            break;
        }

        // With no part named "file", the response holds width 0, height 0 and a null imageData.
        Map<String, Object> result = new HashMap<>();
        result.put("width", width);
        result.put("height", height);
        result.put("imageData", imageData);
        JacksonUtils.writeObjectToJson(response, result);
    }

    @Override
    public String url() {
        // Strips as many leading characters from the fixed path as baseUrl() is long.
        return "/dashboard/designer".substring(baseUrl().length());
    }
}
