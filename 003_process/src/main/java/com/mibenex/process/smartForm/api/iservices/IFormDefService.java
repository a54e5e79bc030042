package com.mibenex.process.smartForm.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormDef;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.process.smartForm.api.models.PureFormDef;
import com.mibenex.process.smartForm.api.models.TableColumn;

import java.util.List;

/**
 * <p>
 * 业务表单对象-信息维护表 服务类
 *
 */
public interface IFormDefService extends IMyBatis<String,  FormDef> {


    /**
     * 删除表单应用
     *
     * @param formDefId
     * @return
     */
    boolean deleteByFormDefId(String formDefId);

    /**
     * 根据id获取单个业务表单对象字段
     *
     * @param columnName
     * @param formDefId
     * @return
     */
    String getSingleColumnByFormDefId(String columnName, String formDefId);

    /**
     * 根据id获取模型
     *
     * @param formDefId
     * @return
     */
    FormDef getModelByFormDefId(String formDefId);

    /**
     * 根据表单key获取模型
     *
     * @param formDefKey
     * @return
     */
    FormDef getModelByFormDefKey(String formDefKey);

    /**
     * 根据表单id获取复杂值的formdefinfo 含表单字段和相关表
     *
     * @param formDefId
     * @return
     */
    FormDefInfo getFromDefInfo(String formDefId);

    /**
     * 将formDefField的活动节点ID保存到BoInfo中
     * @param formDefId
     * @param boInfo
     */
    public void bindFormDefFieldToBoInfo(String formDefId, BusObjectInfo boInfo);

    /**
     * 将formDefField的activityId放到Table中
     * @param formDefId
     * @param busObjectId
     * @param listColumn
     * @return
     */
    List<TableColumn> bindFormDefFieldToColumn(String formDefId, String busObjectId, List<TableColumn> listColumn);

    /**
     * 根据表单主键获取表单信息
     *
     * @param formDefId
     * @return
     */
    PureFormDef getPureFromDef(String formDefId);

    /**
     * 是否存在表单key
     * @param formDefKey
     * @param tenantId
     * @return
     */
    boolean isExistFormDefKey(String formDefKey,String tenantId);
}
