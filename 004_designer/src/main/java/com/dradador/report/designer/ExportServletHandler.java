/*
 * Exports report files as a gzip-compressed XML download. execute picks what to export: all of the
 * logged-in user's files when the id is 0, otherwise one file or directory. addFileElement and
 * addChildrenElement then recurse over that tree, building nested file and children elements, and
 * addContentElement adds Base64 content. The XML text is compressed and streamed as an attachment
 * named after the exported item, and an operation log entry is recorded afterwards.
 */
package com.dradador.report.designer;

import com.dradador.report.console.ReportServletHandler;
import com.dradador.report.console.admin.log.Module;
import com.dradador.report.console.admin.log.SystemLogUtils;
import com.dradador.report.console.security.SecurityUtils;
import com.dradador.report.core.database.manager.file.FileManager;
import com.dradador.report.core.database.model.File;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.model.FileIdentity;
import com.dradador.report.core.util.GzipUtils;
import com.dradador.report.core.util.StringUtils;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultCDATA;

public class ExportServletHandler extends ReportServletHandler {
    private static final Log log = LogFactory.getLog(ExportServletHandler.class);

    public void execute(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The "dir" flag chooses loadDir over loadFile and puts "dir" or "file" into the download
        // name; any value but "true" counts as false.
        boolean containsSelf = Boolean.valueOf(request.getParameter("dir"));
        FileIdentity id = buildFileIdentity(request);

        Document document = DocumentHelper.createDocument();
        Element filesEle = document.addElement("files");

        String name = null;
        // Id 0 exports the logged-in user's whole tree. The root gets no file element of its own;
        // its children go into a children element directly under files.
        if (id.getId() == 0L) {
            String user = SecurityUtils.getLoginUsername(request);
            File root = FileManager.ins.loadFiles(new String[]{user});
            name = root.getName();

            log.debug("导出报表[" + name + "]...");

            this.addChildrenElement(filesEle, root.getChildren());
        } else {
            File currentFile = null;
            if (containsSelf) {
                currentFile = FileManager.ins.loadDir(id.getId());
            } else {
                currentFile = FileManager.ins.loadFile(id.getId());
            }
            name = currentFile.getName();

            log.debug("导出报表[" + name + "]...");

            if (currentFile.isDirectory()) {
                // Only this directory's direct children are attached here. Deeper levels appear in
                // the XML only if the loaded child objects already carry children, because
                // addFileElement follows getChildren.
                List<File> children = FileManager.ins.loadChildren(currentFile.getId(), new String[0]);
                currentFile.setChildren(children);
            }

            addFileElement(filesEle, currentFile);
        }

        StringWriter stringWriter = new StringWriter();
        XMLWriter xmlWriter = new XMLWriter(stringWriter, new OutputFormat());
        xmlWriter.write(document);

        // The whole document is built as one string in memory before it is compressed.
        byte[] bs = GzipUtils.compress(stringWriter.toString());

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

        // The name is the item name, then "-dir" or "-file", then a yyyyMMddHHmmss timestamp; no
        // extension is added.
        String fileName = name + "-" + (containsSelf ? "dir" : "file") + "-" + formatter.format(new Date());

        response.setContentType("application/octet-stream;charset=ISO8859-1");
        // Reinterprets the UTF-8 bytes as ISO-8859-1 characters so the header carries the raw
        // UTF-8 bytes of non-ASCII names.
        fileName = new String(fileName.getBytes("UTF-8"), "ISO8859-1");
        response.setHeader("Content-Disposition", "attachment;filename=\"" + fileName + "\"");

        ServletOutputStream outputStream = response.getOutputStream();

        IOUtils.write(bs, outputStream);

        IOUtils.closeQuietly(outputStream);

        log.debug("导出报表[" + fileName + "]完成!");

        String user = SecurityUtils.getLoginUsername(request);
        // Logged only after the stream has been written; for a whole-tree export the logged id is
        // 0.
        SystemLogUtils.addOperationLog(Module.fileexport.name(), "export", id.getId(), user + "导出报表");
    }

    private void addFileElement(Element filesEle, File file) {
        Element fileEle = filesEle.addElement("file");
        fileEle.addAttribute("name", file.getName());

        if (file.getType() != null) {
            fileEle.addAttribute("type", file.getType().name());
        }
        fileEle.addAttribute("directory", String.valueOf(file.isDirectory()));
        // Files carry their content inline, while directories recurse into their children instead
        // and get no content element.
        if (!file.isDirectory()) {
            String content = FileManager.ins.loadContent(file.getId());

            log.debug("导出报表[" + file.getName() + "]...");

            this.addContentElement(fileEle, content, "content");
        } else {
            this.addChildrenElement(fileEle, file.getChildren());
        }
    }

    private void addChildrenElement(Element filesEle, List<File> children) {
        // A null child list yields no children element, whereas an empty list yields an empty one.
        if (children == null) {
            return;
        }
        Element childrenEle = filesEle.addElement("children");
        for (File file : children) {
            this.addFileElement(childrenEle, file);
        }
    }

    private void addContentElement(Element fileEle, String fileContent, String name) {
        // Blank content produces no content element at all.
        if (StringUtils.isBlank(fileContent)) {
            return;
        }

        String content;
        try {
            // Base64 over the UTF-8 bytes keeps arbitrary report text, markup included, from
            // breaking the surrounding XML.
            content = Base64.getEncoder().encodeToString(fileContent.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new BaskException(e);
        }

        Element contentEle = fileEle.addElement(name);
        contentEle.add(new DefaultCDATA(content));
    }

    public String url() {
        return "/export";
    }
}
