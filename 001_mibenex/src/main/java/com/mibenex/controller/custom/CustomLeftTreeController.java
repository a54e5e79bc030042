/*
 * Serves a fixed demo category tree as JSON. Three hard-coded categories become tree nodes under a
 * synthetic root, TreeNodeHelper builds them into a hierarchy, and the result is written in the
 * standard result envelope. Nodes are linked by code, so each category's parentId must equal some
 * other node's id.
 */
package com.mibenex.controller.custom;

import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.enums.CodeEnum;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.TreeNodeHelper;
import com.mibenex.system.security.impl.model.Category;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 自定义页面左侧树的控制器
 */
@Controller
@RequestMapping(value = "/workflow/customLeftTree/")
public class CustomLeftTreeController extends BaseController {

    @RequestMapping("getDemoTreeJson")
    public void getCategoryTreeJson(HttpServletRequest request, HttpServletResponse response)
    {
        WebHelper.getCurrentUser();
        List<Category> list= new ArrayList<Category>();

        // Both top-level categories use parent id "root", which matches the synthetic root's id,
        // so they attach directly under it. cg1 points at code "A" and becomes a child of cg.
        Category cg =new Category();
        cg.setCategoryCode("A");
        cg.setParentId("root");
        cg.setCategoryName("分类A");


        Category cg2 =new Category();
        cg2.setCategoryCode("销售A");
        cg2.setParentId("root");
        cg2.setCategoryName("销售A");

        Category cg1 =new Category();
        cg1.setCategoryCode("SysemBase");
        cg1.setParentId("A");
        cg1.setCategoryName("分类AB1");

        list.add(cg);
        list.add(cg1);
        list.add(cg2);
        List<TreeNode> treeNodeList= new ArrayList<TreeNode>();
        boolean needRoot=true;
        if (needRoot)
        {
            TreeNode root = new TreeNode();
            root.setId("root");
            root.setPid("");
            root.setText("系统根节点");
            root.setState("open");
            treeNodeList.add(root);
        }

        // Each category becomes one node: its code is the id, its parentId is the pid, and the
        // whole category is serialised into attributes for the client. All nodes share order
        // number 100 and start expanded.
        for (Category d : list) {
            TreeNode tree= new TreeNode();
            tree.setId(d.getCategoryCode());
            tree.setPid(d.getParentId());
            tree.setText(d.getCategoryName());
            tree.setOrderNo(100);
            String jsonStr = JsonHelper.objectToJSON(d);
            tree.setAttributes(jsonStr);
            tree.setState("open");
            treeNodeList.add(tree);
        }
        TreeNodeHelper treeNodeHelper= new TreeNodeHelper();
        String jsonTreeData= treeNodeHelper.generateTreeRoot(treeNodeList).toJsonTreeString(true);
        // Wraps the tree string in a success envelope with an empty message before writing it.
        String jsonResult= JsonHelper.outDataArrResult(true, "", jsonTreeData, CodeEnum.success);
        JsonHelper.write(response, jsonResult);
    }



}
