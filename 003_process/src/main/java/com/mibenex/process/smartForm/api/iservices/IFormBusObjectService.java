package com.mibenex.process.smartForm.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.smartForm.api.models.FormBusObject;

import java.util.List;

/**
 * 表单跟表和对象之间的联系 服务类
 *
 */
public interface IFormBusObjectService extends IMyBatis<String,  FormBusObject> {

    /**
     * 根据表单定义id删除
     *
     * @param formDefId
     * @return
     */
    boolean deleteByFormDefId(String formDefId);

    /**
     * 根据id获取单个字段
     *
     * @param columnName
     * @param Id
     * @return
     */
    String getSingleColumnById(String columnName, String Id);

    /**
     * 根据id获取表单跟表和对象之间的联系
     *
     * @param Id
     * @return
     */
    FormBusObject getModelById(String Id);


    /**
     * 根据表单主键获取表单对象信息集
     *
     * @param formDefId
     * @return
     */
    List<FormBusObject> getListByFormDefId(String formDefId);

    /**
     * 根据业务对象主键获取表单对象信息集
     *
     * @param busObjectId
     * @return
     */
    List<FormBusObject> getListByBusObjectId(String busObjectId);

    /**
     * Removes form links by business object id, the counterpart of deleteByFormDefId. It reports a
     * boolean rather than a row count.
     */
    boolean deleteByBusObjectId(String busObjectId);
}
