/*
 * Resolves a workflow step's participants from a role. The role parameters are parsed from the
 * actor XML when none are set yet. Users are looked up in the current user's tenant by role code,
 * or by role name when the code is blank. If a base department type is configured, the users are
 * limited to the departments it yields. The result is filtered for duplicates through the base
 * class, and the outcome is reported through onExit with an ActorEventArgs.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.RoleActorParamter;
import com.mibenex.process.engine.api.entity.ActorEventArgs;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.BasedlineTypeEnum;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 角色参与者
 * 角色按名称来区分
 * 通过角色名称，取得角色所属的用户，也可以通过配置基准部门类型习筛选
 */
public class RoleActor extends ActorBase {
    @Override
    public void setParameter() {
        // Builds the role parameters from this actor's XML and the activity name, then stores them
        // on the actor for resolve to read.
        RoleActorParamter paramter = new RoleActorParamter(this.getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {
        // Parameters are built only on the first resolve; later calls reuse the stored object.
        if (this.getActorParamter() == null) {
            this.setParameter();
        }
        // The cast happens only when the stored parameter is a RoleActorParamter; otherwise the
        // variable is null.
        RoleActorParamter paramter = (RoleActorParamter) (this.getActorParamter() instanceof RoleActorParamter ? this.getActorParamter() : null);
        List<IUser> listUserResult = new ArrayList<IUser>();
        List<IUser> listUser = new ArrayList<IUser>();
        ActorEventArgs args = new ActorEventArgs();
        args.setMessage(StringUtil.format("【{0}】参与者求解开始", this.getActorActivity().getActivityName()));
        args.setIsSuccess(true);
        // This message replaces the start message, so a successful run reports the role name and
        // base type.
        args.setMessage(StringUtil.format("【{0}】参与者求解结束：角色名称【{1}】,基准类型【{2}】",
                this.getActorActivity().getActivityName(), paramter.getRoleName(), paramter.getBaseType().toString()));
        try {
            // A blank role name is recorded as a failure in args through a locally caught
            // exception. listUser stays empty, yet the base-department step below still runs.
            if (StringUtil.isNullOrWhiteSpace(paramter.getRoleName())) {
                try {
                    throw new Exception(StringUtil.format("【{0}】参与者求解需要参数:角色名称不能为空！", this.getActorActivity().getActivityName()));
                } catch (Exception e) {
                    e.printStackTrace();
                    args.setIsSuccess(false);
                    args.setMessage(e.getMessage());
                }
            } else {
                //通过用户组名称求用户列表
                if (!StringUtil.isNullOrWhiteSpace(paramter.getRoleCode())) {
                    listUser = wfUserGroupService().getUserListByGroupCodes(wfContext.getCurrentUser().getTenantId(),
                            GroupType.role.toString(), paramter.getRoleCode());
                } else {
                    listUser = wfUserGroupService().getUserListByGroupNames(wfContext.getCurrentUser().getTenantId(),
                            GroupType.role.toString(), paramter.getRoleName());
                }
            }
            List<String> listDepId = null;
            // With any base type other than None, the users are restricted to the resolved
            // department ids. An empty id list ends resolution with an empty result after onExit,
            // and args keeps whatever success flag it already had.
            if (!paramter.getBaseType().equals(BasedlineTypeEnum.None)) {
                listDepId = getBaseOnOrgIdList(ActorParserType.RoleActor, paramter, wfContext);
                if (CollectionUtil.isNullOrWhiteSpace(listDepId)) {
                    onExit(this, args);
                    return new ArrayList<IUser>();
                }
            }
            // When the base type is None, listDepId stays null and the call only removes
            // duplicates.
            listUserResult = super.filterDuplicateByUserIdOrgId(listUser, listDepId);

        } catch (RuntimeException ex) {
            String err = StringUtil.format("用户【{0}】选择【{1}】步骤按角色名称【{2}】基准部门类型【{3}】求解参与者发生异常【WorkflowInstanceId:{4}】{5}{6}",
                    wfContext.getCurrentUser().getAccount(), this.getActorActivity().getActivityName(), paramter.getRoleName(),
                    paramter.getBaseType(), wfContext.getCurrentWorkflowInstinceId(), ActorParserType.RoleActor.toString(), ex.getMessage());
            args.setIsSuccess(false);
            args.setErrException(ex);
            args.setMessage(err);
            LogUtil.writeLog(err, RoleActor.class);
        }
        // onExit runs here and before the early return, so each normal exit reports args once.
        onExit(this, args);
        return listUserResult;
    }
}
