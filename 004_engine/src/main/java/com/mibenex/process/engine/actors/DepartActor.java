/*
 * Resolves every user belonging to the baseline departments computed for the current workflow
 * context. The department IDs are resolved first, and all members of those org groups in the
 * current user's tenant are loaded and de-duplicated. An ActorEventArgs records success or failure
 * and is handed to onExit. Each path that returns normally calls onExit once before returning.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.DepartActorParamter;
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
 * 基准部门
 */
public class DepartActor extends ActorBase {
    @Override
    public void setParameter() {
        // The parameter, including the baseline type, is parsed from the actor XML.
        DepartActorParamter paramter = new DepartActorParamter( this.getActorXml(),this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(
            propagation = Propagation.NOT_SUPPORTED
    )
    public List<IUser> resolve(WorkflowContext wfContext) {
        // The parameter is built lazily before it is used.
        if (this.getActorParamter() == null) {
            this.setParameter();
        }
        DepartActorParamter paramter = this.getActorParamter() instanceof DepartActorParamter ? (DepartActorParamter)this.getActorParamter() : null;
        List<IUser> listUserResult = new ArrayList();

        // The event arguments start out as a success with a start message; only the catch block
        // changes them.
        ActorEventArgs args = new ActorEventArgs();
        args.setMessage(StringUtil.format("【{0}】参与者求解开始",this.getActorActivity().getActivityName()));
        args.setIsSuccess(true);
        try {
            // A None baseline type is logged and printed but does not stop resolution; the
            // department lookup below still runs.
            if (paramter.getBaseType()==BasedlineTypeEnum.None) {
                String mess=StringUtil.format("【{0}】基准部门类型不能为空！",this.getActorActivity().getActivityName());
                LogUtil.writeLog(mess, DepartActor.class);
                try {
                    throw new Exception(mess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            List<String> listDepId = this.getBaseOnOrgIdList(ActorParserType.DepartActor,paramter,wfContext);
            if (CollectionUtil.isNullOrWhiteSpace(listDepId)) {
                // With no departments, onExit is called here with the unchanged success args, and
                // an empty list is returned.
                this.onExit(this,args);
                return listUserResult;
            }
            /*根据基准部门集合，查询这些部门下的用户*/
            List<IUser> listUsers = wfUserGroupService().getUserListByGroupIds(wfContext.getCurrentUser().getTenantId(),
                    GroupType.org.toString(),CollectionUtil.list2String(listDepId));

            // Members of several listed departments are reduced to one entry per user ID and org
            // ID.
            listUserResult = filterDuplicateByUserIdOrgId(listUsers);
        } catch (RuntimeException ex) {
            // The message is filled from the login account, the activity name, the baseline type,
            // the workflow instance ID, the actor type and the exception text.
            String err=
                    StringUtil.format("用户【{0}】选择【{1}】步骤按名称【{2}】基准部门类型【{3}】求解参与者发生异常【WorkflowInstanceId:{4}】{5}{6}",
                            wfContext.getCurrentUser().getAccount(),
                            this.getActorActivity().getActivityName(),
                            paramter.getBaseType().toString(),
                            paramter.getBaseType().toString(),
                            wfContext.getCurrentWorkflowInstinceId(),
                            ActorParserType.DepartActor.toString(),
                            ex.getMessage()
                    );
            // A runtime failure is reported through the event args rather than rethrown, and the
            // caller gets an empty list.
            args.setIsSuccess(false);
            args.setErrException(ex);
            args.setMessage(err);
            LogUtil.writeLog(err, DepartActor.class);
        }
        // Both the success path and the caught-failure path reach this single onExit call.
        this.onExit(this,args);
        return listUserResult;
    }
}
