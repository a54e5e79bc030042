package com.mibenex.process.engine.api.iservices;

import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ProcessVar;

import java.util.List;

/**
 * 流程变量服务接口
 */
public interface IProcessVarService extends IMyBatis<String, ProcessVar> {

    /**
     * 获取流程运行期变量TreeNode（树型）
     * @return List[TreeNode]
     */
    List<TreeNode> getProcessVarTreeNodeList();

    /**
     * 获取所有有效流程变量列表
     * @return List[ProcessVar]
     */
    List<ProcessVar> getEnableList();


}
