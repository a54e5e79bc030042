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
     * @param memo
     * @param newMemo
     * @param formDefId
     * @return
     */
    boolean updateAppId(String memo, String newMemo, String formDefId);
}
