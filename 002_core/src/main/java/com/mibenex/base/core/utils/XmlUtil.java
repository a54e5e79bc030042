package com.mibenex.base.core.utils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;
import org.json.XML;

import java.io.File;

/**
 * XML 工具（dom4j）
 */
public class XmlUtil {

    /** 解析 XML 文本；不是合格的 XML 时抛出 IllegalArgumentException */
    public static Document getDocumentByXmlStr(String xml) {
        try {
            return DocumentHelper.parseText(xml);
        } catch (DocumentException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 读取 XML 文件；读不了时抛出 IllegalArgumentException */
    public static Document getDocument(String path) {
        try {
            return new SAXReader().read(new File(path));
        } catch (DocumentException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** XML 转 JSON：元素成为对象，属性成为同名成员，文本成为 content；"true"、"false" 与数字转成 JSON 的布尔与数值 */
    public static String xml2json(String xml) {
        return XML.toJSONObject(xml).toString();
    }
}
