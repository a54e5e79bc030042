/*
 * Builds and parses XML fragments for process activity data. It reads Item elements with Text and
 * Value attributes into TextValue lists, and writes TextValue lists back as an ExtendedProperty
 * element. It renders activities, single transitions and transition lists through XmlEntityUtil.
 * Every method is static and shares no state, so calls can come in any order. Parsing wraps the
 * caller's fragment in a synthetic ExtendedProperty root, so several sibling Item elements still
 * form one well-formed document.
 */
package com.mibenex.process.engine.api.utils;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.ArrayUtil;
import com.mibenex.base.core.utils.XmlEntityUtil;
import com.mibenex.base.core.utils.XmlUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.Transition;
import com.mibenex.process.engine.api.model.TransitionInfo;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class ActivityXmlHelper
{
    /**
     * 流程自定义属性转集合
     * @param xmlStr
     * @return
     */
    public static List<TextValue> getExtendedPropertyToEntity(String xmlStr)
    {
        return getTextValueEntityXmlToEntity(xmlStr);
    }

    /**
     * Item 节点的 XML 片段转 TextValue 列表
     * @param xmlStr
     * @return
     */
    public static List<TextValue> getTextValueEntityXmlToEntity(String xmlStr)
    {
        List<TextValue> dic = new ArrayList<TextValue>();

        // Null, empty or whitespace-only input returns an empty list, never null.
        if (!StringUtil.isNullOrWhiteSpace(xmlStr))
        {
            StringBuilder xml = new StringBuilder();
            // An XML declaration may only come before the root element, so an existing one is cut
            // out of the fragment and moved to the front; otherwise a UTF-8 declaration is added.
            if (xmlStr.indexOf("<?xml") == -1)
            {
                xml.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
            }
            else
            {
                int start = xmlStr.indexOf("<?xml");
                // end points just past the closing ?>. For '<?xml version="1.0"?><Item/>', start
                // is 0 and end is 21, which leaves '<Item/>' to be wrapped.
                int end = xmlStr.indexOf("?>", start) + 2;
                xml.append(xmlStr, start, end);
                xmlStr = xmlStr.substring(0, start) + xmlStr.substring(end);
            }
            xml.append("<ExtendedProperty>");
            xml.append(xmlStr);
            xml.append("</ExtendedProperty>");

            Document document = XmlUtil.getDocumentByXmlStr(xml.toString());
            Element root = document.getRootElement();

            // Only direct Item children of the synthetic root are read. A missing Text or Value
            // attribute leaves that field null, because dom4j returns null for an absent
            // attribute.
            List<Element> data = root.elements("Item");
            for (Element item : data)
            {
                TextValue entity = new TextValue();
                entity.setText(item.attributeValue("Text"));
                entity.setValue(item.attributeValue("Value"));
                dic.add(entity);
            }
        }
        return dic;
    }
    /**
     * Writes one Item element per TextValue inside an ExtendedProperty root. An empty list yields
     * just the empty root, and isContainXmlHead puts a UTF-8 declaration first.
     */
    public static String getExtendedPropertyXml(List<TextValue> list, boolean isContainXmlHead)
    {
        StringBuilder xml = new StringBuilder();
        if (isContainXmlHead)
        {
            xml.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        }

        xml.append("<ExtendedProperty>");

        for (TextValue item : list)
        {
            xml.append(StringUtil.format("<Item text=\"{0}\" value=\"{1}\"/>", escapeXml(item.getText()), escapeXml(item.getValue())));
        }

        xml.append("</ExtendedProperty>");

        return xml.toString();
    }

    private static String escapeXml(String s)
    {
        if (s == null)
        {
            return null;
        }
        // Ampersand is replaced first so the entities made by the later replacements are not
        // escaped a second time; for example a<b becomes a&lt;b, not a&amp;lt;b.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * 获取activityStart的XML片断
     * @return
     */
    public static String geActivitytStartXml(Activity activity) throws IllegalAccessException, NoSuchFieldException {
        StringBuilder xml = new StringBuilder();
        xml.append(XmlEntityUtil.entityConvertToStartXml(activity, Activity.class, true));
        return xml.toString();
    }

    /**
     * 获取transitionlist的XML片段
     * @return
     */
    public static String getTransitionListXml(ActivityInfo info) throws IllegalAccessException, NoSuchFieldException {


        StringBuilder xml = new StringBuilder();

        xml.append("<TransitionList Description=\"迁移列表\" >");
        // A null transition list yields an empty TransitionList element.
        if (info.getListNextTransition() != null) {
            for (TransitionInfo set : info.getListNextTransition()) {
                // TransitionCondition is left out of the generated attributes because it is
                // written below as a CDATA child element.
                String[] exceptProperty = new String[]{"TransitionCondition"};

                String transitionName = set.getTransitionName();
                // Backslashes become forward slashes, and the new name is stored back on the
                // caller's TransitionInfo, so the input list is changed. A null transition name
                // throws NullPointerException here.
                transitionName = transitionName.replace("\\","/");

                set.setTransitionName(transitionName);
                String xmlSetHead = XmlEntityUtil.entityConvertToStartXml(set, Transition.class, ArrayUtil.convertList(exceptProperty));
                String xmlContent = StringUtil.format("<TransitionCondition Description=\"迁移条件\"><![CDATA[{0}]]></TransitionCondition>", set.getTransitionCondition());
                // The start tag from XmlEntityUtil is left open, so this closing tag is appended
                // by hand after the condition element.
                String xmlEnd = "</Transition>";
                xml.append(xmlSetHead);
                xml.append(xmlContent);
                xml.append(xmlEnd);
            }
        }

        xml.append("</TransitionList>");
        return xml.toString();
    }

    public static String getActivitySetXml(Transition set) throws IllegalAccessException, NoSuchFieldException {
        StringBuilder xml = new StringBuilder();

        xml.append( XmlEntityUtil.entityConvertToXml(set,Transition.class,null,true));

        return xml.toString();
    }
}
