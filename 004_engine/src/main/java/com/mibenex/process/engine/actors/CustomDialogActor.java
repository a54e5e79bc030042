/*
 * Marks a participant type whose users are picked in a custom dialog, so the engine itself never
 * resolves them.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.process.engine.actorParamter.CustomDialogActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 自定义对话框（只适用于弹窗选人模式）
 */
public class CustomDialogActor extends ActorBase {
    @Override
    public void setParameter() {
        // The parameter is parsed from the actor XML for the dialog to use.
        CustomDialogActorParamter paramter = new CustomDialogActorParamter(this.getActorXml(),this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(
            propagation = Propagation.NOT_SUPPORTED
    )
    public List<IUser> resolve(WorkflowContext wfContext) {
        // Every call fails, because participants of this type must come from the popup picker.
        throw new RuntimeException("从自定义对话框中选人，只能应用于弹窗选人模式");
    }
}
