/*
 * Resolves a node's participants from a configured user identifier, trying three lookups in turn:
 * by user IDs, then by account names, then by real names, stopping at the first that finds users.
 * Lookups by account and by real name are scoped to the current user's tenant. If a baseline type
 * is configured, the users are then limited to the resolved organization IDs.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.AssignActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.BasedlineTypeEnum;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 指定人员
 */
public class AssignActor extends ActorBase {
    @Override
    public void setParameter() {
        // The parameter object is parsed from this actor's XML, with the activity name passed
        // alongside.
        AssignActorParamter paramter = new AssignActorParamter(this.getActorXml(),this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(
            propagation = Propagation.NOT_SUPPORTED
    )
    public List<IUser> resolve(WorkflowContext wfContext) {
        // The parameter is built lazily, so resolve works even if setParameter was not called
        // first.
        if (this.getActorParamter() == null) {
            this.setParameter();
        }
        AssignActorParamter paramter = this.getActorParamter() instanceof AssignActorParamter ? (AssignActorParamter)this.getActorParamter() : null;
        List<IUser> listUser = new ArrayList();
        if (StringUtil.isNotEmpty(paramter.getUserId())) {
            listUser = wfUserService().getUserListByUserIds(paramter.getUserId());
        }
        // Fallback: the same userId string is retried as account names, scoped to the current
        // user's tenant.
        if (CollectionUtil.isNullOrWhiteSpace(listUser)) {
            String tenantId = wfContext.getCurrentUser().getTenantId();
            listUser = wfUserService().getUserListByAccounts(tenantId,paramter.getUserId());
        }
        if (CollectionUtil.isNullOrWhiteSpace(listUser)) {
            listUser = wfUserService().getUserListByRealNames(wfContext.getCurrentUser().getTenantId(),paramter.getRealName());
        }
        List<String> listDepId = new ArrayList();
        // If an org list is required and none is found, the result is empty even when users were
        // matched.
        if (!paramter.getBaseType().equals(BasedlineTypeEnum.None)) {
            listDepId = this.getBaseOnOrgIdList(ActorParserType.AssignActor,paramter,wfContext);
            if (CollectionUtil.isNullOrWhiteSpace(listDepId)) {
                return new ArrayList();
            }
        }
        // When the baseline type is None, listDepId stays an empty list and is passed on as it is.
        return this.filterDuplicateByUserIdOrgId(listUser,listDepId);
    }
}
