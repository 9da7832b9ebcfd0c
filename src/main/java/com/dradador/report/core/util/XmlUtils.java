package com.dradador.report.core.util;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

/**
 * XML解析工具
 */
public class XmlUtils {

    public static Document parseText(String text) throws DocumentException {
        return DocumentHelper.parseText(text);
    }
}
