/*
 * Serves general field records and shapes them for a variable picker tree. Single lookups and the
 * tree both run the "select" statement with a parameter map. The tree is a flat list that links
 * children to a fixed group node through pid values.
 */
package com.mibenex.system.security.impl.services;

import com.mibenex.base.core.entity.MyInteger;
import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.orm.mapper.MapperDbHelper;
import com.mibenex.orm.mapper.MyBatisImpl;
import com.mibenex.system.security.impl.iservices.IGeneralFieldService;
import com.mibenex.system.security.impl.model.GeneralField;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class GeneralFieldService extends MyBatisImpl<String, GeneralField> implements IGeneralFieldService {

    /**
     * Passes a null tenant, so what matches then depends on how the select statement handles a
     * null TenantId.
     */
    public GeneralField getModelFieldName(String fieldName) {
        return getModelFieldName(fieldName, null);
    }

    /**
     * When several rows match, only the first is returned; none gives null.
     */
    public GeneralField getModelFieldName(String fieldName, String tenantId) {
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("FieldName", fieldName);
        ht.put("TenantId", tenantId);
        // The first element depends on the order the select statement returns.
        List<GeneralField> list = this.getList("select", ht);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 变量选择树中的通用字段：一个 GeneralFields 分组节点，其下每个启用的字段一个节点
     */
    public List<TreeNode> getGeneralFieldTreeNodeList() {
        // Only rows whose IsEnable is 1 are put into the tree.
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("IsEnable", 1);
        List<TreeNode> list = new ArrayList<TreeNode>();
        // The group node comes first, with pid "Root" and state "open"; every field node after it
        // points back to it through pid "GeneralFields".
        TreeNode node = new TreeNode();
        node.setId("GeneralFields");
        node.setPid("Root");
        node.setState("open");
        node.setAttributes("");
        node.setText("通用字段");
        list.add(node);
        for (GeneralField d : this.getList("select", ht)) {
            node = new TreeNode();
            // The field's own id becomes the node id, so it has to differ from "GeneralFields".
            node.setId(d.getId());
            node.setPid("GeneralFields");
            // The text is built from the name and the title, for example a name of amount and a
            // title of Amount give amount[Amount].
            node.setText(StringUtil.format("{0}[{1}]", new Object[]{d.getFieldName(), d.getFieldTitle()}));
            // Placeholders {0} to {3} take the field name, title, data type and the fixed source
            // type GeneralField, which marks where the variable came from.
            node.setAttributes(StringUtil.format("{varName:'{0}',varText:'{1}',dataType:'{2}',sourceType:'{3}'}", new Object[]{d.getFieldName(), d.getFieldTitle(), d.getDataType(), "GeneralField"}));
            list.add(node);
        }
        return list;
    }

    /**
     * Paged listing of mibenex_sys_generalfield with all columns.
     */
    public List<GeneralField> getListByPage(String whereStr, String strOrderBy, int pageIndex, int pageSize, MyInteger recordCount, MyInteger pagesCount, Integer doCount) {
        return MapperDbHelper.getListEntityByProPageQuery("mibenex_sys_generalfield", "*", strOrderBy, whereStr, pageIndex, pageSize, recordCount, pagesCount, doCount, GeneralField.class);
    }

    public String getNamespace() {
        return GeneralField.class.getName();
    }
}
