/*
 * Data access for DemoWorkflowform records, adding a lookup by id to inherited IMyBatis
 * operations.
 */
package com.mibenex.process.engine.api.iservices;

import com.mibenex.orm.mapper.IMyBatis;
import com.mibenex.process.engine.api.model.DemoWorkflowform;

/** 
 演示流程表单数据接口
*/
public interface IDemoWorkflowformService extends IMyBatis<String, DemoWorkflowform> {

     DemoWorkflowform getModelByID(String id);
}
