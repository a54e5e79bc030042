/*
 * Resolves the actors of an activity by asking the organization engine's user service for users by
 * account, within the current user's tenant, and returns them as the participant list.
 */
package com.mibenex.demo.customExtension;

import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.interfaces.IAssemblyActor;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

public class DemoAssemblyActor implements IAssemblyActor {
    @Override
    public List<IUser> resolve(String javaParms, String extendParms, String actorXml, WorkflowContext wfContext) {

        String wiid = wfContext.getCurrentWorkflowInstinceId();
        String currentAiid = wfContext.getCurrentActivityInstance().getActivityInstanceId();
        String currentActivityName = wfContext.getCurrentActivityName();
        String creatorId = wfContext.getCurrentTaskInstance().getCreatorId();
        // This account string is what getUserListByAccounts looks up, so the result is the admin
        // account's user in the current tenant.
        String userNames = "admin";
        //定义自己查询逻辑，比如javaParms={"OrgId":"1111","PositionId":"AA"},放在此处，使用扩展配置即可。
        return WorkflowAPI.getOrgEngineManager().getUserService().getUserListByAccounts(wfContext.getCurrentUser().getTenantId(),userNames);
    }
}
