package com.mibenex.process.smartForm.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.smartForm.api.models.FormDataTransfer;

/**
 * 数据来源定义 服务类
 *
 */
public interface IFormDataTransferService extends IMyBatis<String,  FormDataTransfer> {

    /**
     * 修改键描述， 表单id
     *
     * @param appId
     * @param oldAppId
     * @param tenantId
     * @return
     */
    boolean updateAppId(String appId, String oldAppId, String tenantId);
}
