package com.mibenex.process.smartForm.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.smartForm.api.models.FormDefTableRel;

import java.util.List;

/**
 * 表单表关联表 服务类
 *
 */
public interface IFormDefTableRelService extends IMyBatis<String, FormDefTableRel> {

    /**
     * 检查是否已经存在
     *
     * @param refFormDefId
     * @param refTableId
     * @return
     */
    boolean isExistRel(String refFormDefId, String refTableId);

    /**
     * 根据表单id删除
     *
     * @param formDefId
     * @return
     */
    int deleteByFormDefId(String formDefId);

    /**
     * 根据表id删除
     *
     * @param tableId
     * @return
     */
    int deleteByTableId(String tableId);

    /**
     * 获取表单关联表
     *
     * @param tableId
     * @return
     */
    List<FormDefTableRel> getListByTableId(String tableId);

    /**
     * 根据表单id获取
     *
     * @param formDefId
     * @return
     */
    List<FormDefTableRel> getListByFormDefId(String formDefId);
}
