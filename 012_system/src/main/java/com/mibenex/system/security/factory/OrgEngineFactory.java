/*
 * Gives access to the organisation engine bean and turns a flat list of groups into a tree JSON
 * result. Each group becomes a tree node with its id, parent id, name and escaped attributes. With
 * needRoot, a synthetic "Root" node adopts any group whose parent is not in the list.
 * TreeNodeHelper assembles the tree, and the JSON is wrapped in a success response.
 */
package com.mibenex.system.security.factory;

import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.org.api.icontext.IOrgEngine;
import com.mibenex.process.org.api.integrate.imodel.IGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织引擎工厂类
 */
public class OrgEngineFactory {
/**
     * 获取组织引擎实例
     * @return 组织引擎
     */
    public static IOrgEngine getOrgEngine() {
        // The bean is looked up by name, and the cast throws ClassCastException if that bean is
        // not an IOrgEngine.
        return (IOrgEngine) AppUtil.getBean("orgEngineImpl");
    }

    /**
     * 将IGroup对象的集合转为树形JSON
     * @param list 组织集合
     * @param needRoot 是否加一个根节点 Root，把上级不在集合中的组挂在其下
     * @return 树形JSON字符串
     */
    public static String convertOrgListToTreeJson(List<IGroup> list, boolean needRoot) {
       List<TreeNode> tree=new ArrayList<>();
       // The ids are collected first so the parent check below can see every group in the list,
       // whatever its position.
       List<String> ids=new ArrayList<>();
       for (IGroup d: list){
           ids.add(d.getGroupId());
       }
       if (needRoot) {
           TreeNode root=new TreeNode();
           root.setId("Root");
           root.setPid("");
           root.setText("根节点");
           tree.add(root);
       }
       for (IGroup d: list){
           TreeNode node=new TreeNode();
           node.setId(d.getGroupId());
           // Without needRoot, a group keeps its own parent id even when that parent is absent
           // from the list.
           node.setPid(needRoot && !ids.contains(d.getParentId()) ? "Root" : d.getParentId());
           node.setText(d.getGroupName());
           // Attributes are written as single-quoted object text, so each value is escaped to keep
           // quotes and backslashes from ending the string early.
           node.setAttributes(StringUtil.format("{groupCode:'{0}',groupId:'{1}',groupName:'{2}',parentId:'{3}'}",escapeAttr(d.getGroupCode()),escapeAttr(d.getGroupId()),escapeAttr(d.getGroupName()),escapeAttr(d.getParentId())));
           tree.add(node);
       }
       TreeNodeHelper treeNodeHelper=new TreeNodeHelper();
       String jsonTreeData= treeNodeHelper.generateTreeRoot(tree).toJsonTreeString();
       return JsonHelper.outDataArrResult(true, "", jsonTreeData, CodeEnum.success);
    }

    public static Object escapeAttr(Object value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the reverse order the backslash
        // added before each quote would be doubled too. For example, a'b becomes a\'b.
        return value.toString().replace("\\", "\\\\").replace("'", "\\'");
    }
}
