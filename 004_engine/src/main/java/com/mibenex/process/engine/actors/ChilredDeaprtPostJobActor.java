/*
 * Resolves participants who hold a given post/job in subordinate units. Users are loaded from the
 * positions registered under the configured job code, and each position is wrapped as a WfUsers
 * entry. Organization IDs are then resolved by drilling to child units, filtered by the configured
 * relation type codes. Users are matched against those IDs, with duplicates removed.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.process.engine.actorParamter.ChilredDeaprtPostJobActorParamter;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.DrillingTypeEnum;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.integrate.impl.models.WfPosition;
import com.mibenex.process.org.integrate.impl.models.WfUsers;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 下级单位岗位职位
 */
public class ChilredDeaprtPostJobActor extends ActorBase {


    @Override
    public void setParameter() {
        // The parameter object is parsed from the actor XML, with the activity name passed
        // alongside.
        ChilredDeaprtPostJobActorParamter paramter = new ChilredDeaprtPostJobActorParamter(this.getActorXml(),this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(
            propagation = Propagation.NOT_SUPPORTED
    )
    public List<IUser> resolve(WorkflowContext wfContext) {
        // The parameter is built lazily on the first call to resolve.
        if (this.getActorParamter() == null) {
            this.setParameter();
        }
        ChilredDeaprtPostJobActorParamter paramter = this.getActorParamter() instanceof ChilredDeaprtPostJobActorParamter ? (ChilredDeaprtPostJobActorParamter)this.getActorParamter() : null;
        List<IUser> listUser = new ArrayList();
        // A blank job name is only logged: the exception is thrown and caught at once to produce
        // the message, and the method goes on with an empty user list.
        if (StringUtil.isNullOrWhiteSpace(paramter.getJobName())) {
            try {
                throw new Exception(StringUtil.format("参与者求解需要参数:角色名称不能为空！"));
            } catch (Exception e) {
                LogUtil.writeLog(e.getMessage(), ChilredDeaprtPostJobActor.class);
            }
        }else {
            // The job name is only checked for presence; the lookup itself uses the job code, so a
            // blank code leaves the list empty.
            if(!StringUtil.isNullOrWhiteSpace(paramter.getJobCode())) {
                String tenantId = wfContext.getCurrentUser().getTenantId();
                String inPostJobCode = paramter.getJobCode();
                List<WfPosition> listWfPosition  = defaultPositionService().getPositionUserListByInPostJobCode(tenantId,inPostJobCode);
                if (CollectionUtil.isNotNullOrWhiteSpace(listWfPosition)) {
                    for (WfPosition wfPosition : listWfPosition) {
                        // Each matching position becomes one user entry, so a user holding several
                        // matching positions appears several times until the filtering below.
                        listUser.add(new WfUsers(wfPosition));
                    }
                }
            }
        }
        String relationTypeCodes = paramter.getRelationTypeCode();
        // Organization IDs come from drilling down to child units, limited by the comma-style
        // relation type code string from the parameter.
        List<String> listDepId = this.getBaseOnOrgIdList(ActorParserType.ChilredDeaprtPostJobActor, DrillingTypeEnum.child,paramter,relationTypeCodes,wfContext);
        // With no child organizations, the method returns an empty list whatever users were found.
        if (CollectionUtil.isNullOrWhiteSpace(listDepId)) {
            return new ArrayList();
        }
        return this.filterDuplicateByUserIdOrgId(listUser,listDepId);
    }
}
