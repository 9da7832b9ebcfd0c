package com.dradador.report.core.manager;

import org.dom4j.io.SAXReader;

/**
 * 读取报表、仪表板文件（XML）的 SAX 读取器
 */
public class ReportSAXReader extends SAXReader {

    public ReportSAXReader() {
        setEncoding("UTF-8");
    }
}
