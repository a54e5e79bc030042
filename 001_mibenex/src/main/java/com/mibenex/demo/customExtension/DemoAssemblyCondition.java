/*
 * Decides whether the workflow takes the branch this condition guards. It reads the amount value
 * of the current request through WfWebHelper and returns true only when that value is above 500.
 */
package com.mibenex.demo.customExtension;

import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.interfaces.IAssemblyCondition;
import com.mibenex.process.engine.helper.WfWebHelper;

public class DemoAssemblyCondition implements IAssemblyCondition {
    @Override
    public boolean resolve(String conditionSelfXml, String extendParms, WorkflowContext workflowInstanceContext) {
        String parentId = workflowInstanceContext.getCurrentWorkflowInstinceId();
        String parentAiid = workflowInstanceContext.getCurrentActivityInstance().getActivityInstanceId();
        String currentActivityName = workflowInstanceContext.getCurrentActivityName();
        String currentActivityCode = workflowInstanceContext.getCurrentActivity().getActivityCode();
        workflowInstanceContext.getCurrentActivity();
        String formId = workflowInstanceContext.getCurrentProcessInstance().getFormId();
        String bk = workflowInstanceContext.getCurrentProcessInstance().getBusinessKey();
        //根据当前表单某个控件值判断是否走此环节
        int amount = WfWebHelper.queryInt("amount");
        // The comparison is strict: 501 routes into the branch, while exactly 500 or any smaller
        // amount returns false.
        if(amount > 500){
            return true;
        }else{
            return false;
        }
    }
}
