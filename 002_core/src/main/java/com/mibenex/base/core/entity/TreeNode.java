/*
 * Holds one tree node: id, parent id, display text, open/closed state, a checked flag kept as
 * text, an attribute string, an order number, six free extension strings and a live list of child
 * nodes. Callers build the tree by adding to that list. The render methods then write the subtree
 * below the receiver as JSON or HTML text by recursion. Each render method writes only the
 * receiver's children and never the receiver itself, so the receiver acts as an unseen root. Text
 * goes through jsonEncode or htmlEncode before it is inserted, except the cases noted at the
 * individual steps.
 */
package com.mibenex.base.core.entity;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    //region 属性定义

    private String extend1;
    private String extend2;
    private String extend3;
    private String extend4;
    private String extend5;
    private String extend6;
    /**
     * toJsonTreeString uses this as the sort key by passing the property name "orderNo" to
     * CollectionUtil.listSort. The other three renderers keep the children in list order.
     */
    private int orderNo;

    private String propertyType;

    public String getPropertyType() {
        return this.propertyType;
    }

    public void setPropertyType(String value) {
        this.propertyType = value;
    }

    public String getExtend1() {
        return this.extend1;
    }

    public void setExtend1(String value) {
        this.extend1 = value;
    }

    public String getExtend2() {
        return this.extend2;
    }

    public void setExtend2(String value) {
        this.extend2 = value;
    }

    public String getExtend3() {
        return this.extend3;
    }

    public void setExtend3(String value) {
        this.extend3 = value;
    }

    public String getExtend4() {
        return this.extend4;
    }

    public void setExtend4(String value) {
        this.extend4 = value;
    }

    public String getExtend5() {
        return this.extend5;
    }

    public void setExtend5(String value) {
        this.extend5 = value;
    }

    /**
     * With these defaults a node with children renders expand:false in toJsonTreeString, because
     * the state is "closed". The checked value "false" is written unquoted and so becomes the JSON
     * boolean false. The empty child list makes getHasChildren false until children are added.
     * nodeType, propertyType and extend1 to extend6 are left null.
     */
    public TreeNode() {
        id = "";
        pid = "";
        text = "";
        state = "closed";
        attributes = "";
        checked = "false";

        setOrderNo(0);
        children = new ArrayList<TreeNode>();
    }

    /**
     * title is stored as the display text. isChecked is stored as given and later written unquoted
     * as the JSON checked value, so it must be "true" or "false" for that output to parse as JSON.
     */
    public TreeNode(String id, String pid, String title, String isChecked, String state, int orderNo, String attributes) {
        this.id = id;
        this.pid = pid;
        this.text = title;
        this.checked = isChecked;
        this.state = state;
        this.attributes = attributes;
        setOrderNo(orderNo);
        children = new ArrayList<TreeNode>();
    }

    private String id;

    public String getId() {
        return this.id;
    }

    public void setId(String value) {
        this.id = value;
    }

    private String pid;

    public String getPid() {
        return this.pid;
    }

    public void setPid(String value) {
        this.pid = value;
    }

    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    private String state;

    public String getState() {
        return this.state;
    }

    public void setState(String value) {
        this.state = value;
    }

    private String checked;

    public String getChecked() {
        return this.checked;
    }

    public void setChecked(String value) {
        this.checked = value;
    }

    /**
     * getChildren hands out this same list, so adding to it grows the tree. setChildren may put
     * null here, and getHasChildren treats null like an empty list.
     */
    private List<TreeNode> children;

    public List<TreeNode> getChildren() {
        return this.children;
    }

    public void setChildren(List<TreeNode> value) {
        this.children = value;
    }


    /**
     * Every renderer uses this both to return early for a leaf receiver and to decide whether to
     * recurse into a child.
     */
    public boolean getHasChildren() {
        if (this.getChildren() != null) {
            return this.children.size() > 0;
        }

        return false;
    }

    private String nodeType;

    public String getNodeType() {
        return this.nodeType;
    }

    public void setNodeType(String value) {
        this.nodeType = value;
    }

    private String attributes;

    public String getAttributes() {
        return this.attributes;
    }

    public void setAttributes(String value) {
        this.attributes = value;
    }

    private boolean showCheckbox;

    public boolean getShowCheckbox() {
        return this.showCheckbox;
    }

    public void setShowCheckbox(boolean value) {
        this.showCheckbox = value;
    }
    //endregion

    //region 方法定义
    public String toJsonTreeString() {
        return toJsonTreeString(false);
    }

    public String toJsonTreeString(boolean attributesIsJsonObject) {
        return toJsonTreeString(attributesIsJsonObject, 0);
    }

    /**
     * levelNo is the depth of the receiver. It is raised once before the loop, so every child gets
     * the receiver's depth plus one. For example, the public overloads pass 0, so the root's
     * children get levelNo 1 and their children get 2. A receiver with no children yields an empty
     * string, not "[]". The recursion below is only reached for children that have children, so
     * nested output never contains that empty string.
     */
    public String toJsonTreeString(boolean attributesIsJsonObject, int levelNo) {
        String theParentId = this.id;
        if (!this.getHasChildren()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");

        // Children are written in the order CollectionUtil.listSort returns for "orderNo". Every
        // child gets the receiver's id as its parentId.
        List<TreeNode> sorList = CollectionUtil.listSort(this.getChildren(), "orderNo");
        levelNo++;
        for (TreeNode node : sorList) {
            sb.append("{");
            sb.append("\"id\":\"");
            sb.append(jsonEncode(node.getId()));
            sb.append("\",\"parentId\":\"");
            sb.append(jsonEncode(theParentId));
            sb.append("\",\"title\":\"");
            sb.append(jsonEncode(node.getText()));
            sb.append("\",\"text\":\"");
            sb.append(jsonEncode(node.getText()));
            sb.append("\",\"name\":\"");
            sb.append(jsonEncode(node.getText()));
            sb.append("\",\"label\":\"");
            sb.append(jsonEncode(node.getText()));
            sb.append("\",\"nodeType\":\"");
            sb.append(jsonEncode(node.getNodeType()));
            // levelNo is written as a bare JSON number, without quotes.
            sb.append("\",\"levelNo\":");
            sb.append(levelNo);

            sb.append(",\"extend1\":\"");
            // Only extend1 turns null into an empty string. For extend2 to extend6, jsonEncode
            // passes null back, and StringBuilder.append writes the four characters null, so a
            // null extend2 appears as "null" inside the quotes.
            sb.append(node.getExtend1() == null ? "" : jsonEncode(node.getExtend1()));

            sb.append("\",\"extend2\":\"");
            sb.append(jsonEncode(node.getExtend2()));
            sb.append("\",\"extend3\":\"");
            sb.append(jsonEncode(node.getExtend3()));
            sb.append("\",\"extend4\":\"");
            sb.append(jsonEncode(node.getExtend4()));
            sb.append("\",\"extend5\":\"");
            sb.append(jsonEncode(node.getExtend5()));

            sb.append("\",\"extend6\":\"");
            sb.append(jsonEncode(node.getExtend6()));

            sb.append("\",\"expand\":");

            // expand is true only for a child that has children and whose state is not "closed" in
            // any letter case. A leaf always gets false. getState is called here, so a child with
            // children must have a non-null state.
            if (node.getHasChildren()) {
                sb.append(!node.getState().equalsIgnoreCase("closed"));
            } else {
                sb.append("false");
            }

            // When the flag is false, attributes is an escaped JSON string. When it is true, the
            // text is inserted as-is and must already be valid JSON, and an empty or null value
            // becomes JSON null.
            if (!attributesIsJsonObject) {
                sb.append(",\"attributes\":\"");
                sb.append(jsonEncode(node.getAttributes()));
                sb.append("\"");
            } else {
                sb.append(",\"attributes\":");

                if (StringUtil.isEmpty(node.getAttributes())) {
                    sb.append("null");
                } else {
                    sb.append(node.getAttributes());
                }
            }

            // StringUtil.format fills {0} with the checked text and no quotes, so "true" or
            // "false" becomes a JSON boolean.
            sb.append(StringUtil.format(",\"checked\":{0}", new Object[]{node.getChecked()}));
            if (node.getHasChildren()) {
                sb.append(",\"children\":");
                // The incremented levelNo is passed down, so the grandchildren written by this
                // call are numbered one deeper.
                sb.append(node.toJsonTreeString(attributesIsJsonObject, levelNo));
            }
            sb.append("},");

        }
        // Each element ends with "},", so deleting the last comma closes the array. For example,
        // "[{..},{..}," becomes "[{..},{..}]". The early return above guarantees at least one
        // child, so this test always passes here.
        if (this.getChildren().size() > 0) {
            sb.deleteCharAt(sb.toString().lastIndexOf(','));
        }
        sb.append("]");
        return sb.toString();

    }


    /**
     * This is a second JSON shape. A node without children gives "[]" rather than an empty string,
     * and children keep list order without sorting. It writes no levelNo, text, label or nodeType,
     * but adds isLast and checkArr.
     */
    public String toJsonDTreeStringXXX() {
        String theParentId = this.id;
        if (!this.getHasChildren()) {
            return "[]";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (TreeNode node : this.children) {
            sb.append("{");
            sb.append("\"id\":\"");
            sb.append(jsonEncode(node.getId()));
            sb.append("\",\"parentId\":\"");
            sb.append(jsonEncode(theParentId));
            sb.append("\",\"title\":\"");
            sb.append(jsonEncode(node.getText()));
            sb.append("\",\"name\":\"");
            sb.append(jsonEncode(node.getText()));
            sb.append("\",\"extend1\":\"");
            sb.append(jsonEncode(node.getExtend1()));
            sb.append("\",\"extend2\":\"");
            sb.append(jsonEncode(node.getExtend2()));
            sb.append("\",\"extend3\":\"");
            sb.append(jsonEncode(node.getExtend3()));
            sb.append("\",\"extend4\":\"");
            sb.append(jsonEncode(node.getExtend4()));
            sb.append("\",\"extend5\":\"");
            sb.append(jsonEncode(node.getExtend5()));
            sb.append("\",\"extend6\":\"");
            sb.append(jsonEncode(node.getExtend6()));
            sb.append("\"");

            // The expand key is written only when the child has children and its state is exactly
            // "open", with case counted. In every other case the key is left out instead of being
            // set to false.
            if (node.getHasChildren() && !StringUtil.isNullOrWhiteSpace(node.getState())) {
                if (node.getState().equals("open")) {
                    sb.append(",\"expand\":true");
                }
            }
            // isLast marks leaves: it is true only for a child with no children.
            sb.append(",\"isLast\":");
            if (node.getHasChildren()) {
                sb.append("false");
            } else {
                sb.append("true");
            }

            sb.append(",\"attributes\":\"");
            sb.append(jsonEncode(node.getAttributes()));
            sb.append("\"");

            // checkArr is the quoted string "1" only when checked is exactly "true". Null, blank,
            // "TRUE" or any other text gives "0".
            if (StringUtil.isNullOrWhiteSpace(node.getChecked()) || !node.getChecked().equals("true")) {
                sb.append(StringUtil.format(",\"checkArr\":\"{0}\"", new Object[]{"0"}));
            } else {
                sb.append(StringUtil.format(",\"checkArr\":\"{0}\"", new Object[]{"1"}));
            }

            if (node.getHasChildren()) {
                sb.append(",\"children\":");
                // Recursion uses this method's own no-children result, but it is only called for
                // nodes that have children.
                sb.append(node.toJsonDTreeStringXXX());
            }
            sb.append("},");
        }
        if (this.getChildren().size() > 0) {
            sb.deleteCharAt(sb.toString().lastIndexOf(','));
        }
        sb.append("]");
        return sb.toString();

    }

    /**
     * Writes each child as an li inside a ul with class mytree. The child's own subtree is nested
     * in a div inside that li. isRadio and radioName are passed unchanged to every level.
     */
    public String ToHtmlTreeString(boolean isMobile, boolean isRadio, String radioName) {

        if (!this.getHasChildren()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();


        sb.append("<ul class=\"mytree\">");

        for (TreeNode node : this.getChildren()) {
            sb.append("<li>");

            String orgExpendHtml = "";

            // A parent gets a clickable expander span that calls onMyTreeNodeStretch. A leaf gets
            // a 15px spacer so titles line up. On mobile both are dropped.
            if (node.getHasChildren()) {
                orgExpendHtml = String.format("<span class=\"icons\"><span class=\"subRight3\" onclick=\"onMyTreeNodeStretch(this)\"></span></span>");
            } else {
                orgExpendHtml = "<span style=\"padding-left:15px\"></span>";
            }

            if (isMobile) {
                orgExpendHtml = "";
            }

            // The expander or spacer is only placed inside this checkbox string, at {0}. A node
            // with showCheckbox false therefore shows neither a checkbox nor an expander. Every
            // input in the tree gets radioName as its name. With isRadio true they all form one
            // radio group, so a browser allows only one selected node in that group.
            String checkBoxStr =
                    (node.getShowCheckbox() ? StringUtil.format("{0}<input id=\"{1}\"  state=\"{2}\" attributes=\"{3}\" class=\"mytree-checkbox\" name='{6}' type=\"{5}\"  nodeType=\"{4}\" onclick=\"onTreeNodeSelect(this)\" />",
                            new Object[]{orgExpendHtml, htmlEncode(node.getId()), htmlEncode(node.getState()), htmlEncode(node.getAttributes()), htmlEncode(node.getNodeType()), isRadio ? "radio" : "checkbox", htmlEncode(radioName)}
                    ) : "");

            // When a checkbox is shown, the div's attributes value is left empty and the input
            // carries the attributes instead. The text goes to placeholder {3} and the checkbox
            // markup to {4}, which sits before the title span.
            sb.append(StringUtil.format("<div class=\"mytree-node\" id=\"{0}\" state=\"{1}\" attributes=\"{2}\" >{4}<span class=\"mytree-title\"  onclick=\"onTreeNodeTitleClick(this)\">{3}</span></div>",
                    new Object[]{htmlEncode(node.getId()), htmlEncode(node.getState()), (node.getShowCheckbox() ? "" : htmlEncode(node.getAttributes())), htmlEncode(node.getText()), checkBoxStr}
            ));
            if (node.getHasChildren()) {
                sb.append("<div>");
                sb.append(node.ToHtmlTreeString(isMobile, isRadio, radioName));
                sb.append("</div>");
            }
            sb.append("</li>");
        }
        sb.append("</ul>");
        return sb.toString();

    }


    /**
     * Writes each child as an li holding a draggable form-component div, and nests the child's own
     * ul inside the same li. Every nested ul gets the same treeKey as its id.
     */
    public String toOnlineFormHtmlTreeString(String treeKey) {

        if (!this.getHasChildren()) {
            return "";
        }

        StringBuilder htmlList = new StringBuilder();
        // {1} fills both id and filedId with the node id. {0} and {2} both carry the node text, as
        // label and title. {4} is the icon class.
        String template = "<div class=\"online-form-item component\"  id=\"{1}\" filedId=\"{1}\" title=\"{2}\" attributes=\"{3}\"><label class=\"component-drag-widget  online-form-label\"><i class='{4}'></i>{0}</label><div class=\"online-input-block\" ></div></div>";
        // Every list is created with display set to block, so all levels start visible.
        htmlList.append(StringUtil.format("<ul class=\"my_tree\" id='{1}' style='display:{0}'>", new Object[]{"block", htmlEncode(treeKey)}));
        for (TreeNode node : this.getChildren()) {
            htmlList.append("<li>");
            // The table icon is used when the attributes contain type:'table' or type:'subtable';
            // any other value gets the file icon. attributes must be non-null here because indexOf
            // is called on it. The default constructor's empty string gives the file icon.
            htmlList.append(StringUtil.format(template,
                    new Object[]{
                            htmlEncode(node.getText()),
                            htmlEncode(node.getId()),
                            htmlEncode(node.getText()),
                            htmlEncode(node.getAttributes()),
                            (node.getAttributes().indexOf("type:'table'") > -1 || node.getAttributes().indexOf("type:'subtable'") > -1) ? "fa fa-table" : "fa fa-file-o"
                    }));
            if (node.getHasChildren()) {
                htmlList.append(node.toOnlineFormHtmlTreeString(treeKey));
            }
            htmlList.append("</li>");

        }
        htmlList.append("</ul>");
        return htmlList.toString();


    }

    /**
     * This escapes & < > " and ' so the result fits in element text or a quoted attribute, for
     * example "a<b" becomes "a&lt;b". Null returns null.
     */
    private static String htmlEncode(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&#39;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
    /**
     * This escapes a value for use inside a JSON string literal. Null returns null.
     */
    private static String jsonEncode(String value) {
        return value == null ? null : JsonHelper.escapeSpecialChar(value);
    }
    //endregion

    public String getExtend6() {
        return extend6;
    }

    public void setExtend6(String extend6) {
        this.extend6 = extend6;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }


}
