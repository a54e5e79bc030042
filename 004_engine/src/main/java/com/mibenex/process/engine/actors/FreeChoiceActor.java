/*
 * Participant actor whose resolve yields no users: setParameter parses its settings from the actor
 * XML, while resolve returns a new empty list on each call without reading the parameter or
 * context.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.process.engine.actorParamter.FreeChoiceActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 自由选择参与者
 */
public class FreeChoiceActor extends ActorBase {

    @Override
    public void setParameter() {
        FreeChoiceActorParamter paramter = new FreeChoiceActorParamter(getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {
        return new ArrayList<>();
    }
}
