package com.mibenex.process.smartForm.api.iservices;

import com.mibenex.base.core.entity.TreeNode;
import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.smartForm.api.models.BusObject;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.TableColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务对象逻辑层接口
 *
 */
public interface IBusObjectService extends IMyBatis<String, BusObject> {

    /**
     * 删除业务对象和子业务对象
     *
     * @param busObjectId
     * @return
     */
    boolean deleteBusObjectAndAllSubsByBoId(String busObjectId);

    /**
     * 删除业务对象和子业务对象，同时删除对应的数据表、字段
     *
     * @param busObjectId
     * @param isDeleteTable
     * @return
     */
    boolean deleteBusObjectAndAllSubsByBoId(String busObjectId, boolean isDeleteTable);

    /**
     * 根据业务对象id获取单个字段值
     *
     * @param columnName 业务对象id
     * @param Busobjectid 前端查询列名称
     * @return
     */
    String getSingleColumnByBusObjectId(String columnName, String Busobjectid);

    /**
     * 根据业务对象id获取子表业务对象list
     *
     * @param busObjectId 业务对象id
     * @return
     */
    List<BusObjectInfo> getSubBoInfoListByBusObjectId(String busObjectId);

    /**
     * 根据业务对象Id获取业务对象
     *
     * @param busObjectId
     * @return
     */
    BusObject getModelByBusObjectId(String busObjectId);

    /**
     * 根据BoId获取单条业务对象
     *
     * @param busObjectId
     * @return
     */
    BusObjectInfo getSingleBoInfoByBoId(String busObjectId);

    /**
     * 根据boId获取单个业务对象和字段(可以是主业务对象，也可以是子业务对象)
     *
     * @param busObjectId 业务对象ID
     * @return
     */
    BusObjectInfo getSingleBoInfoAndColumnByBoId(String busObjectId);

    /**
     * 根据businessObjectID获取业务对象的数据模型与所有的子表模型列表
     *
     * @param busObjectId
     * @return
     */
    List<BusObjectInfo> getBoInfoAndSubsListByBusObjectId(String busObjectId);

    /**
     * 递归找业务对象

     * @param busObjectId
     * @param list
     * @return
     */
    List<BusObjectInfo> getBoInfoAndSublist(String busObjectId, List<BusObjectInfo> list);

    /**
     * 根据业务对象键获取业务对象信息
     *
     * @param busObjectId 主表（子表）的业务对象键
     * @return
     */
    BusObjectInfo getBoInfoByBusObjectId(String busObjectId);

    /**
     * 获取业务对象包括子表业务对象
     *
     * @param boInfo 主业务对象
     * @return
     */
    BusObjectInfo getBusObjectInfo(BusObjectInfo boInfo);

    /**
     * 获取业务对象树列表
     *
     * @param busObjectId
     * @param isNeedColumn
     * @return
     */
    String getBoInfoTreeJson(String busObjectId, boolean isNeedColumn);

    /**
     * 过滤字段列表中的固定字段
     *
     * @param columnList
     * @return
     */
    List<TableColumn> filterTheFixedcolumnfields(List<TableColumn> columnList);

    /**
     * 获取业务对象树列表
     *
     * @param busObjectId             过滤业务对象Id
     * @param isNeedColumn           是否treeview组件加载方式
     * @param isNeedMyId
     * @return
     */
    List<TreeNode> getBoInfoTree(String busObjectId, boolean isNeedColumn, boolean isNeedMyId);

    /**
     * 获取流程表单相关业务对象树json
     *
     * @param formDefKey
     * @param isNeedColumn
     * @param isNeedMyId
     * @return
     */
    String getBoInfoTreeJsonByFormDefKey(String formDefKey, boolean isNeedColumn, boolean isNeedMyId);

    /**
     * 获取流程表单相关业务对象树json
     *
     * @param formDefId
     * @param isNeedColumn
     * @param isNeedMyId
     * @return
     */
    String getBoInfoTreeJsonByFormDefId(String formDefId, boolean isNeedColumn, boolean isNeedMyId);

    /**
     * 获取bo的组装树
     *
     * @param busObjectId
     * @param isNeedColumn
     * @return
     */
    ArrayList<TreeNode> getBoInfoTree(String busObjectId, boolean isNeedColumn);

    /**
     * 获取流程表单相关业务对象树json
     *
     * @param formDefId
     * @param isNeedColumn
     * @return
     */
    String getBoInfoTreeJsonByFormDefId(String formDefId, boolean isNeedColumn);


    /**
     * 根据表ID查询业务对象模型
     *
     * @param tableId
     * @return
     */
    List<BusObject> getListByRefTableId(String tableId);


    /**
     * 获取业务对象树
     *
     * @param busObjectId     过滤业务对象Id
     * @param isNeedColumn   是否开启树
     * @param isNeedMyId
     * @param isTableTree
     * @return
     */
    ArrayList<TreeNode> getBoInfoTree(String busObjectId, boolean isNeedColumn, boolean isNeedMyId, boolean isTableTree);

    /**
     * 获取流程表单相关业务对象树json
     *
     * @param formDefKey
     * @param isNeedColumn
     * @return
     */
    String getBoInfoTreeJsonByFormDefKey(String formDefKey, boolean isNeedColumn);

    /**
     * 获取业务对象树list列表
     *
     * @param formDefId     指定需要过滤的业务对象ID
     * @param busObjectId   指定被过滤的业务对象并且下级表默认不会过滤
     * @param isNeedColumn   是否启用树加载结构
     * @param isNeedMyId
     * @param isTableTree
     * @param isNeedMainTable   是否检查父业务对象（作用于递归的方法中，如果为false则全返回）
     * @return
     */
    ArrayList<TreeNode> getBoInfoTree(String formDefId, String busObjectId, boolean isNeedColumn, boolean isNeedMyId, boolean isTableTree, boolean isNeedMainTable);

    /**
     * 清理无效的定义数据
     */
    int cleanUnusedDefData();

    /**
     * 获取子BO集合信息
     *
     * @param parentId
     * @param nodeId
     * @param tree
     * @param prexFix
     * @param isNeedColumn
     * @param isTableTree
     * @param formDefId
     * @return
     */
    List<TreeNode> getSubBoInfoTree(String parentId, String nodeId, List<TreeNode> tree,
                                    String prexFix, boolean isNeedColumn, boolean isTableTree, String formDefId);

    /**
     * 获取bo列表
     *
     * @param mainbo
     * @param list
     * @return
     */
    public List<BusObject> getBoAndSublist(BusObject mainbo, List<BusObject> list);

    /**
     * Looks up by parent id; the argument is the business object id used as that parent.
     */
    public List<BusObject> getListByParentId(String parentId);

    /**
     * 根据businessObjectID获取业务对象的数据模型与所有的子表模型列表
     *
     * @param busObjectId
     * @return
     */
    List<BusObject> getBoAndSubsListByBusObjectId(String busObjectId);

    /**
     * 检查表单定义是否引用业务表
     *
     * @param formDefId
     * @param tableId
     * @return
     */
    boolean isExistFormBusObjectTableRef(String formDefId, String tableId);

    /**
     * 获取业务对象树列表
     *
     * @param busObjectId      过滤业务对象Id
     * @param isNeedColumn    是否树形结构调用
     * @param isNeedMyId
     * @param isTableTree
     * @return
     */
    String getBoInfoTreeJson(String busObjectId, boolean isNeedColumn, boolean isNeedMyId, boolean isTableTree);

    /**
     * 根据表单主键获取bo（子表）集合
     *
     * @param formDefId
     * @return
     */
    List<BusObjectInfo> getBoInfoAndSubsListByFormDefId(String formDefId);

    /**
     * 根据businessObjectID获取业务对象信息
     *
     * @param busObjectId
     * @return
     */
    BusObjectInfo getModelInfoByBusObjectId(String busObjectId);

    /**
     * 级联删除业务对象
     *
     * @param busObjectId  业务对象id
     * @param isDeleteTableDef 是否删除数据
     * @param isDeleteFormdeftablerel 是否删除表
     * @return
     */
    public int deleteBusObjectAndAllCascade(String busObjectId, boolean isDeleteTableDef, boolean isDeleteFormdeftablerel);
}
