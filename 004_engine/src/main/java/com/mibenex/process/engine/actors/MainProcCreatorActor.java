/*
 * Resolves the creator of the main process that the current process instance belongs to, giving at
 * most one user. resolve reads the main workflow instance ID from the current process instance,
 * loads that instance through the enactment manager and looks up its creator by user ID and
 * creator department.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.MainProcCreatorActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class MainProcCreatorActor extends ActorBase {

	@Override public void setParameter() {
		MainProcCreatorActorParamter paramter = new MainProcCreatorActorParamter(getActorXml(), this.getActorActivity().getActivityName());
		this.setActorParamter(paramter);
	}

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {
	    List<IUser> listUserResult = new ArrayList<>();
	    if (this.getActorParamter() == null)
            this.setParameter();
        //主流程实例ID
        String mainWiid = wfContext.getCurrentProcessInstance().getMainWorkflowInstanceId();
        // Without a main instance ID, the empty list is returned at once.
        if(StringUtil.isEmpty(mainWiid)){
            return listUserResult;
        }
        //主流程
        ProcessInstance mainProcessInstance = this.workflowWAPI().getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(mainWiid);

        // An unknown main instance, or a creator not found for that user and department, both
        // leave the list empty; no onEnter or onExit event is raised here.
        if(mainProcessInstance!=null){
            String userId=mainProcessInstance.getCreatorId();
            String orgId=mainProcessInstance.getCreatorDepartId();
            IUser u=this.wfUserService().getUserByIdOrgId(userId,orgId);
            if(u!=null){
                listUserResult.add(u);
            }

        }
        return listUserResult;
    }

}
