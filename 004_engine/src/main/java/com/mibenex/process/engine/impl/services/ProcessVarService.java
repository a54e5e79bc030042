/*
 * Lists the enabled process variable definitions and turns them into a flat, two-level tree for a
 * picker. getProcessVarTreeNodeList calls getEnableList and puts one fixed group node first. It
 * then adds one child node per enabled variable, each pointing back at that group by its id.
 */
package com.mibenex.process.engine.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.process.engine.api.iservices.IProcessVarService;
import com.mibenex.process.engine.api.model.ProcessVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("processVarService")
public class ProcessVarService extends MyBatisImpl<String, ProcessVar> implements IProcessVarService {

    public List<ProcessVar> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListByProPageQuery("mibenex_ProcessVar", "*", "", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, ProcessVar.class);
    }

    public String getNamespace() {
        return com.mibenex.process.engine.api.model.ProcessVar.class.getName();
    }

    public List<com.mibenex.process.engine.api.model.ProcessVar> getEnableList() {
        Map<String, Object> ht = new HashMap<>();
        // Only IsEnable equal to 1 is put in the map, so no other column narrows the select.
        ht.put("IsEnable", 1);
        return getList("select", ht);
    }

    public List<TreeNode> getProcessVarTreeNodeList() {
        List<com.mibenex.process.engine.api.model.ProcessVar> listVar = getEnableList();
        List<TreeNode> list = new ArrayList<TreeNode>();
        // The group node goes first, with id ProcessVars and parent Root. Every child below sets
        // its parent id to ProcessVars, so renaming one without the other detaches the children.
        // With no enabled variables the result holds just this node.
        TreeNode node = new TreeNode();
        node.setId("ProcessVars");
        node.setPid("Root");
        node.setState("open");
        node.setAttributes("");
        node.setText("流程预设变量");
        list.add(node);
        for (com.mibenex.process.engine.api.model.ProcessVar d : listVar) {
            node = new TreeNode();
            node.setId(d.getVarId());
            node.setPid("ProcessVars");
            // A variable named amount with text Amount is shown as amount[Amount].
            node.setText(StringUtil.format("{0}[{1}]", new Object[]{d.getVarName(), d.getVarText()}));
            // The attributes carry the variable's name, text and data type plus the fixed source
            // type ProcessVar, written as a script-object-style string for the client.
            node.setAttributes(StringUtil.format("{varName:'{0}',varText:'{1}',dataType:'{2}',sourceType:'{3}'}", new Object[]{d.getVarName(), d.getVarText(), d.getDataType(), "ProcessVar"}));
            list.add(node);
        }
        return list;
    }
}
