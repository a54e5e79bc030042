/*
 * Resolves a workflow step's participants as the users holding a configured post, with no
 * department filtering. resolve builds the parameter object from the actor XML on first use, then
 * looks up position records by post code in the current user's tenant. Each record is wrapped as a
 * WfUsers and passed through filterDuplicateByUserIdOrgId. The outcome, including any error text,
 * is carried in an ActorEventArgs that is handed to onExit before the list is returned.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.PositionActorParamter;
import com.mibenex.process.engine.api.entity.ActorEventArgs;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.integrate.impl.models.WfPosition;
import com.mibenex.process.org.integrate.impl.models.WfUsers;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * PositionActor <br/>
 * 从特定岗位中选择用户<br/>
 * 根据岗位查找
 */
public class PositionActor extends ActorBase {

    /**
     * Creates the parameter object from the actor XML and activity name; resolve calls it only
     * when no parameter is set.
     */
    @Override
    public void setParameter() {
        PositionActorParamter paramter = new PositionActorParamter(this.getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }
    /**
     * PositionActor <br/>
     * 从特定岗位中选择用户<br/>
     * 根据岗位查找
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {
        if (this.getActorParamter() == null) {
            setParameter();
        }
        // Falls back to null when the stored parameter is not a PositionActorParamter.
        PositionActorParamter paramter = (PositionActorParamter) (this.getActorParamter() instanceof PositionActorParamter ? this.getActorParamter() : null);
        List<IUser> listUserResult = new ArrayList<>();
        List<IUser> listUser = new ArrayList<>();

        ActorEventArgs args = new ActorEventArgs();
        args.setMessage(StringUtil.format("【{0}】参与者求解开始", this.getActorActivity().getActivityName()));
        args.setIsSuccess(true);
        // This end message, which names the post, is the one onExit reports on success; the
        // failure paths below set their own message.
        args.setMessage(StringUtil.format("【{0}】参与者求解结束：岗位名称【{1}】 ", this.getActorActivity().getActivityName(), paramter.getPostName()));
        try {
            // A blank post name is printed and reported as a failure to onExit; resolution continues
            // with an empty user list.
            if (StringUtil.isNullOrWhiteSpace(paramter.getPostName())) {
                try {
                    throw new Exception(StringUtil.format("【{0}】参与者求解需要参数:岗位名称不能为空！", this.getActorActivity().getActivityName()));
                } catch (Exception e) {
                    e.printStackTrace();
                    args.setIsSuccess(false);
                    args.setMessage(e.getMessage());
                }
            } else {

                String tenantId = wfContext.getCurrentUser().getTenantId();
                // Only the post code drives the lookup; the post name is merely checked for
                // blankness. A blank code leaves the user list empty.
                if (!StringUtil.isNullOrWhiteSpace(paramter.getPostCode())) {
                    String inPostCode = paramter.getPostCode();
                    List<WfPosition> listWfPosition = defaultPositionService().getPositionUserListByInPostCode(tenantId,inPostCode);
                    if (CollectionUtil.isNotNullOrWhiteSpace(listWfPosition)) {
                        for (WfPosition wfPosition : listWfPosition) {
                            // Each position record becomes a WfUsers, so a user holding the post
                            // in two records appears twice before deduplication.
                            listUser.add(new WfUsers(wfPosition));
                        }
                    }
                }

            }
            List<String> listDepId = null;
            //没有基准类型，不按部门过滤
            listUserResult = this.filterDuplicateByUserIdOrgId(listUser, listDepId);
        } catch (RuntimeException ex) {
            // The error text records the acting account, the step, the post name, the workflow
            // instance id, the actor type and the cause.
            String err = StringUtil.format("用户【{0}】选择【{1}】按岗位名称【{2}】 求解参与者发生异常【WorkflowInstanceId:{3}】{4}{5}", wfContext.getCurrentUser().getAccount(),
                    this.getActorActivity().getActivityName(), paramter.getPostName(), wfContext.getCurrentWorkflowInstinceId(), ActorParserType.PositionActor.toString(), ex.getMessage());
            args.setIsSuccess(false);
            args.setErrException(ex);
            args.setMessage(err);

            LogUtil.writeLog(err, PositionActor.class);
        }

        // Runs after both the normal path and the handled RuntimeException path, so listeners
        // always see the final success flag and message.
        onExit(this, args);
        return listUserResult;
    }
}
