/*
 * Resolves participants as the users who completed named earlier steps of the current workflow
 * instance. resolve builds its parameter lazily and announces the start through onEnter. It loads
 * the completer task instances, maps each one to a user and keeps one entry per user ID and org
 * ID. A missing step name, or a RuntimeException, is reported through onExit; after an exception
 * the list gathered so far is returned.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.HistoryActivityActorParamter;
import com.mibenex.process.engine.api.entity.ActorEventArgs;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivityActor extends ActorBase {

    @Override
    public void setParameter() {
        HistoryActivityActorParamter paramter = new HistoryActivityActorParamter(getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    /**
     * Alternative to setParameter that needs no XML: it sets the step names to this actor's own
     * activity, so resolve returns whoever completed this same step. Call it before resolve,
     * because resolve builds a parameter only when none is set.
     */
    public void setMyselfHistoryParameter(){
        HistoryActivityActorParamter paramter = new HistoryActivityActorParamter();
        paramter.setActivityNames(super.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    public List<IUser> resolve(WorkflowContext wfContext) {
        if (this.getActorParamter() == null)
            this.setParameter();

        HistoryActivityActorParamter paramter = (HistoryActivityActorParamter) (this.getActorParamter() instanceof HistoryActivityActorParamter ? this.getActorParamter() : null);

        List<IUser> listUserResult = new ArrayList<>();

        ActorEventArgs args = new ActorEventArgs();
        args.setMessage(StringUtil.format("【{0}】参与者求解开始", this.getActorActivity().getActivityName()));

        this.onEnter(this, args);

        IUser user = null;
        // A fresh args object carries the end result, so the start message already sent to onEnter
        // is left as it was.
        args = new ActorEventArgs();
        args.setIsSuccess(true);
        args.setMessage(StringUtil.format("【{0}】参与者求解结束：历史步骤名称【{1}】", this.getActorActivity().getActivityName(), paramter.getActivityNames()));

        try {
            // With no step names the exception is printed, and an empty list is returned with the
            // failure reported to onExit.
            if (StringUtil.isNullOrWhiteSpace(paramter.getActivityNames())) {
                try {
                    throw new Exception( StringUtil.format("【{0}】参与者求解需要参数:历史步骤名称不能为空！", this.getActorActivity().getActivityName()));
                } catch (Exception e) {
                    e.printStackTrace();
                    args.setIsSuccess(false);
                    args.setMessage(e.getMessage());
                }
            } else {
                List<TaskInstance> listTaskInstance = this.taskInstanceService().getCompleterInstanceListByWiidActivityName(wfContext.getCurrentWorkflowInstinceId(),paramter.getActivityNames(),false);
                for (TaskInstance task : listTaskInstance) {
                    // Each task is matched first by user ID and department; if that pair yields no
                    // user, the lookup falls back to the user ID alone, and tasks with no user at
                    // all are skipped.
                    user = this.wfUserService().getUserByIdOrgId(task.getUserId(), task.getUserDpId());
                    if (user == null) {

                        user = this.wfUserService().getUserById(task.getUserId());
                    }
                    if (user == null)
                        continue;

                    boolean isExist = false;
                    // A user is skipped when the result already holds the same user ID, ignoring
                    // case, with an equal org ID. Example: lookups giving (U1, D1), (u1, D1) and
                    // (U1, D2) leave two users.
                    for(IUser iUser : listUserResult)
                    {
                        if(iUser.getUserId().toLowerCase().equals(user.getUserId().toLowerCase())
                                && iUser.getOrgId().equals(user.getOrgId())){
                            isExist = true;
                            break;
                        }
                    }

                    if(!isExist){
                        listUserResult.add(user);
                    }
                }
            }

        } catch (RuntimeException ex) {
            String err = StringUtil.format("用户【{0}】选择【{1}】步骤按历史步骤名称【{2}】求解参与者发生异常【WorkflowInstanceId:{3}】 {4}",
                    wfContext.getCurrentUser().getAccount(), this.getActorActivity().getActivityName(), paramter.getActivityNames(), wfContext.getCurrentWorkflowInstinceId(), ex);
            args.setIsSuccess(false);
            args.setErrException(ex);
            // args carries only the exception's own message, while the longer text with account,
            // step names and instance ID goes to the log.
            args.setMessage(ex.getMessage());

            LogUtil.writeLog(err, HistoryActivityActor.class);

             try {
                 throw new Exception(err);
             } catch (Exception e) {
                 e.printStackTrace();
             }
        }

        this.onExit(this, args);
        return listUserResult;
    }
}
