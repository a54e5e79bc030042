/*
 * Resolves participants who hold a role in subordinate departments. Role members are looked up by
 * role code when one is set, and by role name otherwise. The lookup is scoped to the current
 * user's tenant and the role group type. Those users are then matched against organization IDs
 * resolved by drilling to child departments with the configured relation type codes.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.process.engine.actorParamter.ChilredDeaprtRoleActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.DrillingTypeEnum;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 下级部门角色
 */
public class ChilredDeaprtRoleActor extends ActorBase {
    @Override
    public void setParameter() {
        // The parameter is parsed from the actor XML, with the activity name passed alongside.
        ChilredDeaprtRoleActorParamter paramter = new ChilredDeaprtRoleActorParamter(this.getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(
            propagation = Propagation.NOT_SUPPORTED
    )
    public List<IUser> resolve(WorkflowContext wfContext) {
        // The parameter is built lazily, so resolve can run without a prior setParameter call.
        if (this.getActorParamter() == null) {
            this.setParameter();
        }
        ChilredDeaprtRoleActorParamter paramter = this.getActorParamter() instanceof ChilredDeaprtRoleActorParamter ? (ChilredDeaprtRoleActorParamter) this.getActorParamter() : null;
        List<IUser> listUser = new ArrayList();
        // A blank role name is printed and logged but not rethrown, so resolution continues with
        // an empty user list.
        if (StringUtil.isNullOrWhiteSpace(paramter.getRoleName())) {
            try {
                throw new Exception(StringUtil.format("参与者求解需要参数:角色名称不能为空！"));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.writeLog(e.getMessage(), ChilredDeaprtRoleActor.class);
            }
        } else {
            // The role code takes precedence: the name is used for lookup only when the code is
            // blank.
            if (!StringUtil.isNullOrWhiteSpace(paramter.getRoleCode())) {
                listUser = wfUserGroupService().getUserListByGroupCodes(wfContext.getCurrentUser().getTenantId(),GroupType.role.toString(), paramter.getRoleCode());
            } else {
                listUser = wfUserGroupService().getUserListByGroupNames(wfContext.getCurrentUser().getTenantId(), GroupType.role.toString(),paramter.getRoleName());
            }
        }
        String relationTypeCodes = paramter.getRelationTypeCode();
        List<String> listDepId = this.getBaseOnOrgIdList(ActorParserType.ChilredDeaprtRoleActor, DrillingTypeEnum.child, paramter, relationTypeCodes, wfContext);
        // No child department IDs means an empty result, even if role members were found.
        if (CollectionUtil.isNullOrWhiteSpace(listDepId)) {
            return new ArrayList();
        }
        return this.filterDuplicateByUserIdOrgId(listUser, listDepId);
    }
}
