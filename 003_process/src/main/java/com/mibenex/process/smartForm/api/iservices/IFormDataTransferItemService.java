package com.mibenex.process.smartForm.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.smartForm.api.models.FormDataTransferItem;
import com.mibenex.process.smartForm.api.models.FormDataTransferItemInfo;

import java.util.List;

/**
 * 数据来源定义子项 服务类
 *
 */
public interface IFormDataTransferItemService extends IMyBatis<String,  FormDataTransferItem> {

    /**
     * 通过转移id查询数据来源定义子项
     *
     * @param transferId
     * @return
     */
    List<FormDataTransferItem> getListByTransferId(String transferId);

    /**
     * 通过转移id删除数据来源定义子项
     *
     * @param transferId
     * @return
     */
    int deleteByTransferId(String transferId);

    /**
     * 根据ToFormDefId查询FormDataTransferItemInfo
     *
     * @param toFormDefId
     * @return
     */
    List<FormDataTransferItemInfo> getFormDataTransferItemInfoListByToFormDefId(String toFormDefId);


    /**
     * 检查是否存在已关联的formColId
     *
     * @param transferId
     * @param fromColId
     * @param toColId
     * @return
     */
    boolean isExistFormColIdToColId(String transferId,String fromColId, String toColId);
    /**
     * 检查是否存在已关联的toColid
     *
     * @param transferId
     * @param toColId
     * @return
     */
    boolean isExistToColId(String transferId, String toColId);
}
