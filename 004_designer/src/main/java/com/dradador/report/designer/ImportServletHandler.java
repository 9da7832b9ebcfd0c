/*
 * Recreates a tree of directories and files from an uploaded export under one target directory.
 * execute runs the handler method that retriveMethod picks from the request, which is upload for
 * an import. upload takes the "file" field of a multipart request, gunzips it to XML and parses
 * it, checks that the root element is "files", and passes that root to importFiles. importFiles
 * walks the tree recursively, creating each node through FileManager.ins and passing the id of the
 * node it just created as the parent of that node's nested entries.
 */
package com.dradador.report.designer;

import com.dradador.report.console.ReportServletHandler;
import com.dradador.report.console.Transactional;
import com.dradador.report.console.admin.log.Module;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.database.model.FileType;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.Base64Util;
import com.dradador.report.core.util.GzipUtils;

import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ImportServletHandler extends ReportServletHandler {

	private static final Log LOG = LogFactory.getLog(ImportServletHandler.class);

	public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
		invokeMethod(retriveMethod(request), request, response);
	}

	@Transactional
	public void upload(HttpServletRequest request, HttpServletResponse response) throws Exception {
		DiskFileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload servletFileUpload = new ServletFileUpload(factory);
		servletFileUpload.setHeaderEncoding("UTF-8");

		// The request must be multipart; every field is parsed here before the loop looks for
		// "file".
		List<FileItem> list = servletFileUpload.parseRequest(request);

		// The last "file" field wins
		InputStream inputStream = null;
		for (FileItem fileItem : list) {
			if (fileItem.getFieldName().equals("file")) {
				fileItem.getFieldName();
				inputStream = fileItem.getInputStream();
			}
		}

		// A request with no field named "file" stops here, before anything is created.
		if (inputStream == null) {
			throw new BaskException("无法获取要导入的文件");
		}

		// The whole upload is read into memory, because GzipUtils.uncompress takes a byte array.
		byte[] data = IOUtils.toByteArray(inputStream);

		String xml = GzipUtils.uncompress(data);

		SAXReader reader = new SAXReader();
		// The parser rejects any DOCTYPE declaration and ignores external general and parameter
		// entities, so only the uploaded text is parsed.
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = reader.read(new StringReader(xml));
		Element root = document.getRootElement();

		// Any other root name aborts the import before any directory or file is created.
		if (!root.getName().contentEquals("files")) {
			throw new InfoException("文件不合法，不能导入，请选择一个从Baskreport项目导出的文件");
		}

		String userName = SecurityUtils.getLoginUsername(request);

		// The directory from the request becomes the parent of the top-level entries and is the id
		// written to the operation log.
		FileIdentity fileIdentity = buildFileIdentity(request);

		LOG.debug(userName + "报表导入...");
		importFiles(fileIdentity.getId(), userName, root);
		IOUtils.closeQuietly(inputStream);
		LOG.debug("导入完成!");
		SystemLogUtils.addOperationLog(Module.fileimport.name(), "import", fileIdentity.getId(), userName + "导入报表");
	}

	/**
	 * Handles every "file" child of root, then the "children" element of root under the same
	 * parent; a null root ends the recursion when there is no "children" element.
	 */
	private void importFiles(long parent, String userName, Element root) throws Exception {
		if (root == null) return;
		List<Element> list = root.elements("file");

		if (list != null) {
			for (Element element : list) {
				String name = element.attributeValue("name");
				// Boolean.valueOf gives true only for "true" in any case, so a missing or other
				// value makes the entry a file.
				boolean isDir = Boolean.valueOf(element.attributeValue("directory"));

				File fileDO = null;

				if (isDir) {
					fileDO = FileManager.ins.addDir(parent, name, userName);
					LOG.debug("导入文件" + fileDO.getType() + "[" + fileDO.getName() + "(" + fileDO.getId() + ")]");
					// Nested "file" elements and a nested "children" element of a directory are
					// created inside the new directory. For example, files/file(a,
					// directory)/file(b) creates a under parent, then b under a.
					importFiles(fileDO.getId(), userName, element);
				} else {
					String content = element.elementText("content");
					// Enum.valueOf throws for a type name that FileType does not define, and for a
					// missing type attribute.
					FileType fileType = FileType.valueOf(element.attributeValue("type"));
					// The content element holds Base64 text that decodes to UTF-8 bytes of the
					// file body.
					content = new String(Base64Util.decode(content), "utf-8");
					fileDO = FileManager.ins.addFile(parent, name, userName, content, fileType);
					LOG.debug("导入文件" + fileDO.getType() + "[" + fileDO.getName() + "(" + fileDO.getId() + ")]");
					// A file entry also recurses, so any elements nested under it get the new
					// file's id as their parent.
					importFiles(fileDO.getId(), userName, element);
				}
			}
		}

		Element children = root.element("children");
		importFiles(parent, userName, children);
	}

	public String url() {
		return "/import";
	}
}
