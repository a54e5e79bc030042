/*
 * Extends IMyBatis for GeneralField with lookup by field name, with or without a tenantId, and a
 * listing of fields as TreeNode items.
 */
package com.mibenex.system.security.impl.iservices;

import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.system.security.impl.model.GeneralField;
import java.util.List;

public interface IGeneralFieldService extends IMyBatis<String, GeneralField> {
    GeneralField getModelFieldName(String fieldName);
    GeneralField getModelFieldName(String fieldName, String tenantId);
    List<TreeNode> getGeneralFieldTreeNodeList();
}
