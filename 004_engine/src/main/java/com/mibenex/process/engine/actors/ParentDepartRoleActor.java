/*
 * Resolves a workflow step's participants as the holders of a configured role who also sit in
 * departments found by drilling upward from a base department. resolve first builds the parameter
 * object from the actor XML if none is set yet. It then gathers the role's users, by role code or
 * else by role name, in the current user's tenant. Next it gets the parent department ids from
 * getBaseOnOrgIdList, and filterDuplicateByUserIdOrgId narrows the users to those departments.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.process.engine.actorParamter.ParentDepartRoleActorParamter;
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
 * ParentDepartRoleActor <br/>
 * 上级部门中的某角色<br/>
 * 在本部门越级向上查找到上级部门并选择该部门中的某个角色
 */
public class ParentDepartRoleActor extends ActorBase {
    /**
     * Builds the parameter object from the actor XML and the activity name; resolve calls this
     * lazily when no parameter is set yet.
     */
    @Override
    public void setParameter() {
        ParentDepartRoleActorParamter paramter = new ParentDepartRoleActorParamter(getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }
    /**
    * ParentDepartRoleActor <br/>
    * 上级部门中的某角色<br/>
    * 在本部门越级向上查找到上级部门并选择该部门中的某个角色
    */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {
        if (this.getActorParamter()==null){
            setParameter();
        }
        // The cast falls back to null when the stored parameter is of another parameter type.
        ParentDepartRoleActorParamter paramter = (ParentDepartRoleActorParamter)(this.getActorParamter() instanceof ParentDepartRoleActorParamter ? this.getActorParamter():null);
        List<IUser> listUserResult = new ArrayList<>();
        List<IUser> listUser = new ArrayList<>();

        // A blank role name is printed and logged; resolution continues with an empty user
        // list.
        if (StringUtil.isNullOrWhiteSpace(paramter.getRoleName())) {
            try
            {
                throw new Exception(StringUtil.format("参与者求解需要参数:角色名称不能为空！"));
            }
            catch (Exception e )
            {
                e.printStackTrace();
                LogUtil.writeLog(e.getMessage(), ParentDepartRoleActor.class);
            }

        }
        else {
            // The role code, when present, takes precedence over the name, but it is only read
            // once the role name is non-blank, so a code given with a blank name is never queried.
            if (!StringUtil.isNullOrWhiteSpace(paramter.getRoleCode())) {
                listUser = wfUserGroupService().getUserListByGroupCodes(wfContext.getCurrentUser().getTenantId(),GroupType.role.toString(), paramter.getRoleCode());
            }
            else {

                // Single and comma-separated role names are passed unchanged to the same
                // getUserListByGroupNames call, so both branches query identically.
                if (paramter.getRoleName().indexOf(',') == -1) {//单一角色
                    listUser = wfUserGroupService().getUserListByGroupNames(wfContext.getCurrentUser().getTenantId(),GroupType.role.toString(), paramter.getRoleName());
                }
                else {
                    listUser = wfUserGroupService().getUserListByGroupNames(wfContext.getCurrentUser().getTenantId(),GroupType.role.toString(), paramter.getRoleName());
                }
            }
        }

        String relationTypeCodes = paramter.getRelationTypeCode();

        // Department ids come from the base organisation, drilled toward parent departments and
        // limited by the configured relation type codes.
        List<String> listDepId = this.getBaseOnOrgIdList(ActorParserType.ParentDepartRoleActor,
                DrillingTypeEnum.parent, paramter, relationTypeCodes, wfContext);
        // With no matching departments the result is empty, even when the role lookup found users.
        if (CollectionUtil.isNullOrWhiteSpace(listDepId)) return new ArrayList<>();
        // Keeps only role users that belong to the listed departments.
        listUserResult = this.filterDuplicateByUserIdOrgId(listUser, listDepId);

        return listUserResult;
    }
}
