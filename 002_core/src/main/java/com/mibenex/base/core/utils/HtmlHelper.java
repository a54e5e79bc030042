/*
 * Builds HTML markup strings for radio groups and select lists from TextValue items, given either
 * as a list or as a JSON array parsed by JsonHelper. The JSON overloads parse and delegate to the
 * list overloads, and the select builder wraps getOptionsString.
 */
package com.mibenex.base.core.utils;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.string.StringUtil;

import java.util.List;

/****
 * html操作
 *
 */
public class HtmlHelper {

    /**
     * 生成是/否Radio控件
     */
    public static String getBoolRadio(String inputName, String defaultValue){
        // A fixed true/false pair labelled 是 and 否; a defaultValue of "true" or "false" picks the
        // checked button.
        return getRadioString("[{'value':'true','text':'是'},{'value':'false','text':'否'}]",inputName,defaultValue,"");
    }

    /**
     * 生成Radio控件
     * @param jsonItems Radio子项 json格式
     * @param name 控件id
     * @param otherAttr  其它属性 css,脚本等
     */
    public static String getRadioString(String jsonItems,String name,String defaultValue,String otherAttr){
        StringBuilder html = new StringBuilder();
        List<TextValue> items = JsonHelper.jsonArrToObject(jsonItems,TextValue.class);
        return getRadioString(items,name,defaultValue,otherAttr);
    }

    /****
     * 生成Radio控件
     * @param items Radio子项
     * @param name 控件id
     * @param otherAttr  其它属性 css,脚本等
     */
    public static String getRadioString(List<TextValue> items, String name, String value, String otherAttr)
    {
        // Each item gets the id name_ plus a fresh GUID, unique per call, and a label whose for
        // attribute points at that id, so clicking the text selects the button. Double quotes in
        // values become single quotes to keep the attribute closed, while text, name and otherAttr
        // go in unchanged. An item is checked when its value equals value exactly and
        // case-sensitively, so a null value checks none.
        StringBuilder html = new StringBuilder();
        for(TextValue item : items){
            String tempid = Guid.getNewGuid();
            html.append(StringUtil.format("<input type=\"radio\" value=\"{0}\" {1} id=\"{2}\" name=\"{3}\" {4} style=\"vertical-align:middle\" />",
                    item.getValue().replace("\"","'"),
                    item.getValue().equals(value)?"checked=\"checked\"":"",
                    StringUtil.format("{0}_{1}",name,tempid),name,otherAttr));
            html.append(StringUtil.format("<label style=\"vertical-align:middle;margin-right:2px;\" for=\"{0}\">",
                    StringUtil.format("{0}_{1}",name,tempid)));
            html.append(item.getText());
            html.append("</label>");
        }
        return html.toString();
    }

    /**
     * 生成Select控件
     * @param jsonItems Select子项 json格式
     * @param name 控件id
     * @param value
     * @param otherAttr  其它属性 css,脚本等
     */
    public static String getSelectOptionsString(String jsonItems,String name,String value,String otherAttr){
        List<TextValue> items = JsonHelper.jsonArrToObject(jsonItems,TextValue.class);
        return getSelectOptionsString(items,name,value,otherAttr);
    }

    /*****
     * 生成Select控件
     * @param items Select子项
     * @param name 控件id
     * @param value 默认值
     * @param otherAttr
     */
    public static String getSelectOptionsString(List<TextValue> items, String name,String value,String otherAttr)
    {
        StringBuilder html = new StringBuilder();
        // The name fills both the id and name attributes of the select.
        html.append(StringUtil.format("<select   id=\"{0}\" name=\"{0}\" {1}  >",name,otherAttr));
        html.append(getOptionsString(items,value));
        html.append("</select>");
        return html.toString();
    }

    /*****
     * 生成Options控件节点
     * @param items Select子项
     * @param value 默认值
     */
    public static String getOptionsString(List<TextValue> items, String value) {
        // Uses the same matching rule as the radios: items true/false with value "false" mark only
        // the second option as selected.
        StringBuilder options = new StringBuilder();
        for(TextValue item : items){
            options.append(StringUtil.format("<option value=\"{0}\" {1}>",
                    item.getValue().replace("\"","'"),
                    item.getValue().equals(value)?"selected=\"selected\"":""));
            options.append(item.getText());
            options.append("</option>");
        }
        return options.toString();
    }
}
