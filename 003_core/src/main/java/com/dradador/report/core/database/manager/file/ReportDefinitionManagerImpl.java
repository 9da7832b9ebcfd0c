/*
 * Reads report XML stored through FileManager or VersionFileManager and either pretty-prints it as
 * source text or parses it into a ReportDefinition. Both paths go through parseXml, which takes
 * the encoding from the XML declaration via extractEncoding before reading with ReportSAXReader.
 */
package com.dradador.report.core.database.manager.file;

import com.dradador.report.core.database.model.File;
import com.dradador.report.core.definition.ReportDefinition;
import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.manager.ReportSAXReader;
import com.dradador.report.core.parse.ReportParser;
import com.dradador.report.core.model.FileIdentity;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.StringTokenizer;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.InputSource;

public class ReportDefinitionManagerImpl implements FileDefinitionManager {

    @Override
    public String loadSource(long id) {
        String content = FileManager.ins.loadContent(id);

        try {
            Document document = parseXml(content);

            // Writing the document back out with pretty print and a utf-8 declaration gives the
            // source uniform indentation.
            OutputFormat format = OutputFormat.createPrettyPrint();
            format.setEncoding("utf-8");  // 指定XML字符集编码

            StringWriter out = new StringWriter();
            XMLWriter writer = new XMLWriter(out, format);
            writer.write(document);

            writer.close();
            return out.toString();
        } catch (Exception ex) {
            // Any parse or write failure falls back to the raw stored text. Only a null content,
            // which fails inside parseXml, is rethrown.
            if (content != null) {
                return content;
            }

            throw new BaskException(ex);
        }
    }

    @Override
    public ReportDefinition loadReportDefinition(FileIdentity identity) {
        Document document = null;
        File file = FileManager.ins.loadFile(identity.getId());
        String content;
        // A null version, or 'latest' in any letter case, reads the current content; any other
        // value is looked up in the version table.
        if (identity.getVersion() != null && !"latest".equalsIgnoreCase(identity.getVersion())) {
            content = VersionFileManager.ins.loadFileContent(identity.getId(), identity.getVersion());
        } else {
            content = FileManager.ins.loadContent(identity.getId());
        }
        try {
            document = parseXml(content);
            ReportDefinition definition = ReportParser.INSTANCE.parseReport(document.getRootElement());
            // Date, name and id always come from the current file row, even when an older
            // version's content was parsed.
            definition.setModifyDate(file.getModifyDate());
            definition.setFile(file.getName());
            definition.setId(file.getId());

            return definition;
        } catch (Exception e) {
            throw new BaskException(e);
        }
    }

    /**
     * Returns the value after the encoding token in the XML declaration, or null when there is no
     * declaration or no such token. For <?xml version="1.0" encoding="UTF-8"?>, splitting on
     * space, =, and quotes gives <?xml, version, 1.0, encoding, UTF-8, so the result is UTF-8.
     */
    private static String extractEncoding(String sXml) {//获得xml的编码方式
        String encoding = null;

        String tempStr = sXml.trim();
        if (tempStr.startsWith("<?xml")) {
            String left_endStr = "?>";

            int begin = tempStr.indexOf(left_endStr);
            String subStr = tempStr.substring(0, begin);

            StringTokenizer st = new StringTokenizer(subStr, " =\"'");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if ("encoding".equals(token)) {
                    if (st.hasMoreTokens()) {
                        encoding = st.nextToken();
                    }
                    break;
                }
            }
        }

        return encoding;
    }

    private Document parseXml(String content) throws DocumentException {
        Document document = null;
        SAXReader saxReader = new ReportSAXReader();

        String encoding = extractEncoding(content);
        InputSource inputSource = new InputSource(new StringReader(content));
        inputSource.setEncoding(encoding);
        document = saxReader.read(inputSource);
        // The extracted encoding, which may be null, is copied onto the document only when the
        // parser set none.
        if (document.getXMLEncoding() == null) {
            document.setXMLEncoding(encoding);
        }

        return document;
    }
}
