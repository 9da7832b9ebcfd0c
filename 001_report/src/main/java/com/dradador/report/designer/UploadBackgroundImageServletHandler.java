/*
 * Accepts an uploaded background image for the designer and replies with its pixel width and
 * height plus the file's bytes in Base64. Only the first multipart part named "file" is read. If
 * no such part is present, the reply carries width 0, height 0 and a null imageData.
 */
package com.dradador.report.designer;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.JacksonUtils;
import com.dradador.report.ReportServletHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;

public class UploadBackgroundImageServletHandler extends ReportServletHandler {
    public void execute(HttpServletRequest request, HttpServletResponse response) {
        DiskFileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);
        try {
            String imageData = null;
            int width = 0;
            int height = 0;

            List<FileItem> items = upload.parseRequest(request);
            for (FileItem fileItem : items) {
                if (!fileItem.getFieldName().contentEquals("file")) {
                    continue;
                }

                InputStream stream = fileItem.getInputStream();
                // The upload is buffered once, so ImageIO can decode it for its size and the same
                // bytes can still be encoded afterwards.
                byte[] bytes = IOUtils.toByteArray(stream);
                ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);
                // ImageIO.read returns null for a format it cannot decode, so the next line then
                // throws and control ends in the catch below.
                BufferedImage image = ImageIO.read(inStream);
                width = image.getWidth();
                height = image.getHeight();

                // The original file bytes are encoded rather than the decoded image, so the reply
                // keeps the uploaded format.
                imageData = Base64Util.encode(bytes);
                IOUtils.closeQuietly(stream);

                break;
            }

            Map<String, Object> result = new HashMap<>();
            result.put("width", width);
            result.put("height", height);
            result.put("imageData", imageData);
            JacksonUtils.writeObjectToJson(response, result);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InfoException(e.getMessage());
        }
    }

    @Override
    public String url() {
        return "/designer-upload-backgroundimage";
    }
}
