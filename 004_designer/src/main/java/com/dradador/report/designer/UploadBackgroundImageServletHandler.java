/*
 * Reads the first multipart field named "file" as an image and returns its width, its height and
 * the raw bytes in Base64 as JSON. Nothing is stored.
 */
package com.dradador.report.designer;

import com.dradador.report.console.ReportServletHandler;
import com.dradador.report.core.util.Base64Util;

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

	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
		//上传
		DiskFileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload servletFileUpload = new ServletFileUpload(factory);

		List<FileItem> list = servletFileUpload.parseRequest(request);
		// These defaults are returned when no "file" field is present: width 0, height 0 and
		// imageData null.
		int width = 0;
		int height = 0;
		String data = null;

		for (FileItem fileItem : list) {
			if (!fileItem.getFieldName().contentEquals("file")) {
				continue;
			}

			InputStream inputStream = fileItem.getInputStream();

			byte[] buffer = IOUtils.toByteArray(inputStream);

			// The bytes are buffered once so they can be decoded for the dimensions and also
			// Base64-encoded as they are.
			ByteArrayInputStream in = new ByteArrayInputStream(buffer);
			// ImageIO.read returns null when no installed reader recognises the bytes, and
			// getWidth then throws.
			BufferedImage image = ImageIO.read(in);
			width = image.getWidth();
			height = image.getHeight();
			data = Base64Util.encode(buffer);

			IOUtils.closeQuietly(inputStream);
			// Only the first "file" field is used, even if more are sent.
			break;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("width", width);
		map.put("height", height);
		map.put("imageData", data);

		writeObjectToJson(response, map);
	}

	public String url() {
		return "/designer-upload-backgroundimage";
	}
}
