package com.mibenex.process.smartForm.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.smartForm.api.models.FormDefField;
import com.mibenex.process.smartForm.api.models.FormDefFieldInfo;

import java.util.List;

/**
 * 表字段和表单应用之间的关联表 服务类
 *
 */
public interface IFormDefFieldService  extends IMyBatis<String, FormDefField> {

    /**
     * 根据id获取表单字段的单个字段值
     *
     * @param columnName
     * @param Fieldid
     * @return
     */
    String getSingleColumnByFieldId(String columnName, String Fieldid);

    /**
     * 根据表单id获取表单字段对象
     *
     * @param formDefId
     * @return
     */
    List<FormDefField> getListByFormDefId(String formDefId);

    /**
     * 根据id获取表单字段对象的交叉集合
     *
     * @param formDefId
     * @param fieldId
     * @return
     */
    List<FormDefFieldInfo> getListByFormDefIdFieldId(String formDefId, String fieldId);

    /**
     * 根据字段id和业务对象id获取表单字段
     *
     * @param busObjectId
     * @param columnId
     * @return
     */
    FormDefField getModelByColumnIdBusObjectId(String busObjectId, String columnId);

    /**
     * Arguments go in the declared order tableId, columnId, formDefId, whatever order the method
     * name lists them in.
     */
    FormDefField getModelByBusObjectIdColumnIdFormDefId(String formDefId, String busObjectId, String columnId);

    /**
     * Looks up a single form field by its own field id, not by column id.
     */
    FormDefField getModelByFieldId(String fieldId);

    /**
     * Despite the model-style name, this returns a list, since one business object can have many
     * form fields.
     */
    List<FormDefField> getModelByBusObjectId(String busObjectId);

    /**
     * 根据表单id删除不在范围内的表单字段
     *
     * @param formDefId
     * @param notInBusObjectIds
     * @return
     */
    int deleteByFormDefIdAndNotInBusObjectIds(String formDefId,String notInBusObjectIds);

    /**
     * 根据表单定义id删除表单字段
     *
     * @param formDefId
     * @return
     */
    int  deleteByFormDefId(String formDefId);

    /**
     * 根据字段id删除表单字段
     *
     * @param columnId
     * @return
     */
    int deleteByColumnId(String columnId);


    /**
     * 根据表单ID和业务对象ID获取表单字段信息
     *
     * @param formDefId
     * @param busObjectId
     * @return
     */
    List<FormDefFieldInfo> getFormDefFieldInfoByFormDefIdBusObjectId(String formDefId, String busObjectId);


    /**
     * 更新排序号码
     *
     * @param FieldId
     * @param fieldOrderNo
     * @return
     */
    boolean updateFileDefOrderNo(String FieldId, int fieldOrderNo);


    /**
     * Deletes by the given business object id. It is named with "In" where
     * deleteByFormDefIdAndNotInBusObjectIds uses "NotIn". The result is an int.
     */
    int deleteByInBusObjectId(String inBusObjectId);

    /**
     * 根据字段id和表单id获取表单字段列表
     * @param columnId
     * @param tenantId
     * @return
     */
    List<FormDefField> getListByColumnId(String columnId, String tenantId);


    /**
     * 根据bo获取
     * @param BusObjectId
     * @return
     */
    List<FormDefField> getListByBusObjectId(String BusObjectId);
}
