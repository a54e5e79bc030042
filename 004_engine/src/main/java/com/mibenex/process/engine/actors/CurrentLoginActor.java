/*
 * Returns the current login user from the workflow context as the sole participant.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.process.engine.actorParamter.CurrentLoginActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 当前登陆人
 */
public class CurrentLoginActor extends ActorBase {
    @Override
    public void setParameter() {
        CurrentLoginActorParamter paramter = new CurrentLoginActorParamter(this.getActorXml(),this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(
            propagation = Propagation.NOT_SUPPORTED
    )
    public List<IUser> resolve(WorkflowContext wfContext) {
        // The parameter is still built here, although the result below never reads it.
        if (this.getActorParamter() == null) {
            this.setParameter();
        }
        List<IUser> listUserResult = new ArrayList();
        // Whatever the context reports as the current user is added as is, so the list always has
        // exactly one element.
        IUser loginUser = wfContext.getCurrentUser();
        listUserResult.add(loginUser);
        return listUserResult;
    }
}
