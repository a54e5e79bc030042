package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.ApprovalAction;

/**
 流程引擎数据接口
 */
public interface IApprovalActionService extends IMyBatis<String, ApprovalAction> {

}
