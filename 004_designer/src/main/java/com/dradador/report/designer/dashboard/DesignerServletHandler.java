/*
 * Serves the dashboard designer. execute forwards to the designer page, and load returns the
 * stored definition of a file, parsed, as JSON. updateDashboard saves edited XML sent as a JSON
 * body, and uploadImage returns an image's size and Base64 data. The methods share no state; each
 * one uses the base-class helpers for file identity and JSON output.
 */
package com.dradador.report.designer.dashboard;

import com.dradador.report.console.BaseServletHandler;
import com.dradador.report.console.dashboard.parser.DashboardDefinitionBuilder;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.database.manager.file.FileDefinitionManager;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.StringUtils;
import com.dradador.report.designer.FileLockedException;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;

public class DesignerServletHandler extends BaseServletHandler {

	private static final String PAGE = "dashboard-designer.html";


	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
		this.dispatchRequest(PAGE, request, response);
	}

	public void load(HttpServletRequest request, HttpServletResponse response) throws Exception {
		FileIdentity fileIdentity = buildFileIdentity(request);

		// The stored source is XML; DashboardDefinitionBuilder turns it into an object that is
		// written back as JSON.
		String xml = FileDefinitionManager.getManager().loadSource(fileIdentity.getId());

		writeObjectToJson(response, DashboardDefinitionBuilder.ins.parse(xml));
	}

	public void updateDashboard(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ServletInputStream inputStream = request.getInputStream();

		if (inputStream == null) {
			throw new InfoException("Input data can not be null.");
		}

		String data = IOUtils.toString(inputStream, "utf-8");
		IOUtils.closeQuietly(inputStream);

		// A body that is empty or only whitespace is rejected with the same message as a missing
		// stream.
		if (StringUtils.isBlank(data)) {
			throw new InfoException("Input data can not be null.");
		}

		String str = data.trim();

		JsonMapper jsonMapper = JsonMapper.builder().build();

		// The body must be a JSON object whose keys "xml", "file" and "key" hold strings.
		HashMap<String, String> map = jsonMapper.readValue(str, HashMap.class);

		String xml = map.get("xml");
		String fileparams = map.get("file");
		String filekey = map.get("key");

		String user = SecurityUtils.getLoginUsername(request);
		// The target file id comes from the "file" and "key" values together with the logged-in
		// user.
		long fileId = buildFileId(fileparams, filekey, user);
		File file = FileManager.ins.loadFile(fileId);

		// A file checked out by another user throws FileLockedException and is not changed. With
		// no checkout, or a checkout by the current user, the update goes ahead.
		if (StringUtils.isNotBlank(file.getCheckout())) {
			if (!file.getCheckout().equals(SecurityUtils.getLoginUsername(request))) {
				throw new FileLockedException();
			}
			// The XML arrives URL-encoded: "a%20b+c" decodes to "a b c", and %XX sequences are
			// read as UTF-8 bytes.
			String content = URLDecoder.decode(xml, "utf-8");
			FileManager.ins.updateFile(fileId, content, SecurityUtils.getLoginUsername(request));
		} else {
			String content = URLDecoder.decode(xml, "utf-8");
			FileManager.ins.updateFile(fileId, content, SecurityUtils.getLoginUsername(request));
		}
	}

	/**
	 * Returns only the first "file" field's width, height and Base64 bytes. Without that field the
	 * response holds 0, 0 and null, and nothing is saved.
	 */
	public void uploadImage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		//上传
		DiskFileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload servletFileUpload = new ServletFileUpload(factory);

		List<FileItem> list = servletFileUpload.parseRequest(request);
		int width = 0;
		int height = 0;
		String data = null;

		for (FileItem fileItem : list) {
			if (!fileItem.getFieldName().contentEquals("file")) {
				continue;
			}

			InputStream inputStream = fileItem.getInputStream();

			byte[] buffer = IOUtils.toByteArray(inputStream);

			ByteArrayInputStream in = new ByteArrayInputStream(buffer);
			BufferedImage image = ImageIO.read(in);
			width = image.getWidth();
			height = image.getHeight();
			data = Base64Util.encode(buffer);

			IOUtils.closeQuietly(inputStream);
			break;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("width", width);
		map.put("height", height);
		map.put("imageData", data);

		writeObjectToJson(response, map);
	}

	public String url() {
		return "/dashboard-designer";
	}
}
