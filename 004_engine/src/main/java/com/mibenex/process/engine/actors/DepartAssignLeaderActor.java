/*
 * Resolves a workflow step's participants as the leaders assigned to the base departments for a
 * configured leader type. resolve builds its parameter lazily through setParameter and gets
 * department IDs from getBaseOnOrgIdList. It then loads the matching DepartAssignLeader records
 * and turns their accounts into users of the current user's tenant. An option can swap those
 * leaders for the parent departments' leaders when the acting user is one of them. The outcome
 * goes to onExit, and users are deduplicated by user ID and org ID before return.
 */
package com.mibenex.process.engine.actors;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.engine.actorParamter.DepartAssignLeaderParamter;
import com.mibenex.process.engine.api.entity.ActorEventArgs;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.org.api.enums.GroupType;
import com.mibenex.process.org.api.integrate.imodel.IGroup;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.strategy.models.DepartAssignLeader;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DepartAssignLeaderActor extends ActorBase{
    
    /**
     * Builds the parameter from this actor's XML and the activity name; resolve calls it only when
     * no parameter is set yet.
     */
    @Override
    public void setParameter() {
        DepartAssignLeaderParamter paramter = new DepartAssignLeaderParamter(getActorXml(),getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }
    
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {

        if (DebugUtil.isDebug) {
            DebugUtil.addHereCostTime("DepartAssignLeaderActor resolve befor", RequestContext.getHttpServletRequest());
        }
        if (this.getActorParamter() == null)
            this.setParameter();

        DepartAssignLeaderParamter paramter = (DepartAssignLeaderParamter) (this.getActorParamter() instanceof DepartAssignLeaderParamter ? this.getActorParamter() : null);

        // listUser holds the raw lookup results, and listUserResult stays empty unless
        // deduplication is reached, so failure paths return an empty list.
        List<IUser> listUserResult = new ArrayList<>();
        List<IUser> listUser = new ArrayList<>();

        ActorEventArgs args = new ActorEventArgs();
        args.setMessage(StringUtil.format("【{0}】参与者求解开始", this.getActorActivity().getActivityName()));
        args.setIsSuccess(true);
        // This end message, with the leader type name and base type, replaces the start message,
        // so only it reaches onExit on success.
        args.setMessage(StringUtil.format("【{0}】参与者求解结束：部门分管领导类型【{1}】,基准类型【{2}】", this.getActorActivity().getActivityName(), paramter.getLeaderTypeName(), paramter.getBaseType().toString()));

        try {
            // With no leader type args is marked failed with the error text. listUser stays empty,
            // so an empty list is returned.
            if (StringUtil.isNullOrWhiteSpace(paramter.getLeaderType())) {
                try {
                    throw new Exception( StringUtil.format("【{0}】参与者求解需要参数:部门分管领导类型不能为空！", this.getActorActivity().getActivityName()));
                } catch (Exception e) {
                    e.printStackTrace();
                    args.setIsSuccess(false);
                    args.setMessage(e.getMessage());
                    LogUtil.writeLog(e.getMessage(), DepartAssignLeaderActor.class);
                }
            } else {
                JSONObject options = paramter.getActorOptions();
                // The drill-up flag is false when no options are configured, and getBooleanValue
                // also gives false when the key is absent.
                boolean isDrillParentWhenUserIsDepLeader = false;
                if (options != null) {
                    isDrillParentWhenUserIsDepLeader = options.getBooleanValue("isDrillParentWhenUserIsDepLeader");
                }
                // Department IDs depend on the parameter's base type and the workflow context;
                // with none, no leaders are loaded and listLeader stays empty.
                List<String> listDepId = getBaseOnOrgIdList(ActorParserType.DepartAssignLeaderActor, paramter, wfContext);
                List<DepartAssignLeader> listLeader = new ArrayList<>();
                if (CollectionUtil.isNotNullOrWhiteSpace(listDepId)) {
                    // The IDs are joined into one string so that a single query fetches the
                    // leaders of every base department for this leader type.
                    String depIdString = CollectionUtil.list2String(listDepId);
                     listLeader = departAssignLeaderService().getListByInOrgIdInLeaderType(depIdString, paramter.getLeaderType()) ;
                    if (CollectionUtil.isNotNullOrWhiteSpace(listLeader)) {
                        // The userAccount values of all leader records are joined so the users are
                        // loaded in one call, scoped to the acting user's tenant.
                        String accounts = CollectionUtil.listT2String(listLeader, "userAccount");
                         listUser = this.wfUserService().getUserListByAccounts(wfContext.getCurrentUser().getTenantId(), accounts);
                    }

                    if (DebugUtil.isDebug) {
                        DebugUtil.addHereCostTime("DepartAssignLeader", RequestContext.getHttpServletRequest());
                    }
                 }
                //当前用户本身为分管领导时，改找上级部门的分管领导
                if (isDrillParentWhenUserIsDepLeader && listUser != null) {
                    //查看当前操作人的部门
                    List<String> listParentDeaprt = new ArrayList<>();
                    // Only leader records whose account matches the acting user's, ignoring case,
                    // add a parent department. Example: base department D1 has leaders alice and
                    // bob and alice is acting; D1's org-type parent D0 is collected, and D0's
                    // leaders replace alice and bob.
                    for (DepartAssignLeader leader : listLeader){
                        if(leader.getUserAccount().equalsIgnoreCase(wfContext.getCurrentUser().getAccount())){
                            IGroup group = this.wfGroupService().getParentGroup(wfContext.getCurrentUser().getTenantId(),leader.getAssignOrgId(), GroupType.org.toString());
                            listParentDeaprt.add(group.getGroupId());
                        }
                    }
                    if (DebugUtil.isDebug) {
                        DebugUtil.addHereCostTime("isDrillParentWhenUserIsDepLeader", RequestContext.getHttpServletRequest());
                    }

                    // If the acting user is not among the leaders, nothing was collected and the
                    // first result is kept.
                    if (CollectionUtil.isNotNullOrWhiteSpace(listParentDeaprt)) {
                       String parentDepIdString = CollectionUtil.list2String(listParentDeaprt);
                       listLeader = departAssignLeaderService().getListByInOrgIdInLeaderType(parentDepIdString,paramter.getLeaderType()) ;
                       if (CollectionUtil.isNotNullOrWhiteSpace(listLeader)) {
                            String accounts = CollectionUtil.listT2String(listLeader, "userAccount");
                           listUser = this.wfUserService().getUserListByAccounts(wfContext.getCurrentUser().getTenantId(), accounts);
                       } else {
                           // With no leaders found for the parent departments, the result becomes
                           // empty instead of falling back to the first lookup.
                           listUser = new ArrayList<>();
                       }
                    }
                }
            }

            listUserResult = this.filterDuplicateByUserIdOrgId(listUser);

          } catch (RuntimeException ex) {
            // Only RuntimeExceptions are caught here; the text names the account, activity, leader
            // type, base type and workflow instance, and it is logged and set on args together
            // with the exception.
            String err = StringUtil.format("用户【{0}】选择【{1}】 按部门分管领导参与者【{2}】基准部门类型【{3}】求解参与者发生异常【WorkflowInstanceId:{4}】{5}{6}", wfContext.getCurrentUser().getAccount(),
                    this.getActorActivity().getActivityName(), paramter.getLeaderType(), paramter.getBaseType(), wfContext.getCurrentWorkflowInstinceId(), ActorParserType.DepartAssignLeaderActor.toString(), ex.getMessage());
            args.setIsSuccess(false);
            args.setErrException(ex);
            args.setMessage(err);

            LogUtil.writeLog(err, DepartAssignLeaderActor.class);
        }

        // onExit receives args on the success path, the missing-leader-type path and the
        // caught-exception path.
        this.onExit(this, args);
        if (DebugUtil.isDebug) {
            DebugUtil.addHereCostTime("DepartAssignLeaderActor resolve", RequestContext.getHttpServletRequest());
        }
        return listUserResult;
    }
}
