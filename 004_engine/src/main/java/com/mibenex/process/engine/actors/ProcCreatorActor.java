/*
 * Resolves a workflow step's participant as the user who started the current process instance. The
 * user is looked up by the instance's creator id together with the department the creator acted
 * from. The result holds that one user, or is empty when the lookup returns null.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.process.engine.actorParamter.ProcCreatorActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * ProcCreatorActor <br/>
 * 流程发起者<br/>
 */
public class ProcCreatorActor extends ActorBase {
    @Override
    public void setParameter() {
        ProcCreatorActorParamter paramter = new ProcCreatorActorParamter(this.getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    /**
    * ProcCreatorActor <br/>
    * 流程发起者<br/>
    */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {
        List<IUser> listUserResult = new ArrayList<>();
        // The parameter object is built here when missing, although resolve reads no field of it
        // afterwards.
        if (this.getActorParamter() == null) {
            setParameter();
        }
        String userId = wfContext.getCurrentProcessInstance().getCreatorId();
        String orgId = wfContext.getCurrentProcessInstance().getCreatorDepartId();
        // Using both ids selects the creator in the specific department recorded on the instance,
        // not just any department the user belongs to.
        IUser u = this.wfUserService().getUserByIdOrgId(userId, orgId);
        if (u != null) {
            listUserResult.add(u);
        }
        return listUserResult;
    }
}
