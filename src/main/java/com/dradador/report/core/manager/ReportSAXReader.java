package com.dradador.report.core.manager;

import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 读取报表、仪表板文件（XML）的 SAX 读取器
 */
public class ReportSAXReader extends SAXReader {

    public ReportSAXReader() {
        setEncoding("UTF-8");
        try {
            setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            setFeature("http://xml.org/sax/features/external-general-entities", false);
            setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        }
    }
}
