/*
 * Resolves a workflow step's participants as the users holding a configured job, optionally
 * limited to departments derived from a base type. resolve builds the parameter object on first
 * use, fetches position records by job code in the current user's tenant and wraps each one as a
 * WfUsers. When the base type is not None, the department ids from getBaseOnOrgIdList restrict the
 * users through filterDuplicateByUserIdOrgId. An ActorEventArgs holding the success flag and
 * message is passed to onExit before every return.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.PostJobActorParamter;
import com.mibenex.process.engine.api.entity.ActorEventArgs;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.BasedlineTypeEnum;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.integrate.impl.models.WfPosition;
import com.mibenex.process.org.integrate.impl.models.WfUsers;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * PostJobActor <br/>
 * 从特定部门或范围部门中选择用户<br/>
 * 根据职务岗位
 */
public class PostJobActor extends ActorBase {

    /**
     * Creates the parameter object from the actor XML and activity name; resolve invokes it only
     * when none is stored.
     */
    @Override
    public void setParameter() {
        PostJobActorParamter paramter = new PostJobActorParamter(this.getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }
    /**
     * PostJobActor <br/>
     * 从特定部门或范围部门中选择用户<br/>
     * 根据职务岗位
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {
        if (this.getActorParamter() == null) {
            setParameter();
        }
        // Falls back to null when the stored parameter is not a PostJobActorParamter.
        PostJobActorParamter paramter = (PostJobActorParamter) (this.getActorParamter() instanceof PostJobActorParamter ? this.getActorParamter() : null);
        List<IUser> listUserResult = new ArrayList<>();
        List<IUser> listUser = new ArrayList<>();
        ActorEventArgs args = new ActorEventArgs();
        args.setMessage(StringUtil.format("【{0}】参与者求解开始", this.getActorActivity().getActivityName()));
        args.setIsSuccess(true);
        // Because this message is built before the try block, a RuntimeException raised while
        // building it is not handled by the catch below.
        args.setMessage(StringUtil.format("【{0}】参与者求解结束：职务名称【{1}】,基准类型【{2}】", this.getActorActivity().getActivityName(), paramter.getJobName(), paramter.getBaseType().toString()));

        try {
            // A blank job name is printed and reported as a failure to onExit; the department step
            // below still runs on an empty user list.
            if (StringUtil.isNullOrWhiteSpace(paramter.getJobName())) {
                try {
                    throw new Exception(StringUtil.format("【{0}】参与者求解需要参数:职务名称不能为空！", this.getActorActivity().getActivityName()));
                } catch (Exception e) {
                    e.printStackTrace();
                    args.setIsSuccess(false);
                    args.setMessage(e.getMessage());
                }
            } else {

                // Only the job code drives the lookup; the job name is checked for blankness
                // alone. A blank code leaves the user list empty.
                if (!StringUtil.isNullOrWhiteSpace(paramter.getJobCode())) {
                    String tenantId = wfContext.getCurrentUser().getTenantId();
                    String inPostJobCode = paramter.getJobCode();

                    List<WfPosition> listWfPosition = defaultPositionService().getPositionUserListByInPostJobCode(tenantId,inPostJobCode);
                    if (CollectionUtil.isNotNullOrWhiteSpace(listWfPosition)) {
                        for (WfPosition wfPosition : listWfPosition) {
                            listUser.add(new WfUsers(wfPosition));
                        }
                    }
                }
            }
            // A null list means no department restriction, which is kept when the base type is
            // None.
            List<String> listDepId = null;
            if (!paramter.getBaseType().equals(BasedlineTypeEnum.None)) {
                listDepId = this.getBaseOnOrgIdList(ActorParserType.PostJobActor, paramter, wfContext);
                if (CollectionUtil.isNullOrWhiteSpace(listDepId)) {
                    // This early return calls onExit itself so listeners are still notified, with
                    // whatever flag and message args holds at this point.
                    onExit(this, args);
                    return new ArrayList<>();
                }
            }
            // With a base type, only users in the listed departments remain; with None, the whole
            // job list is passed through.
            listUserResult = this.filterDuplicateByUserIdOrgId(listUser, listDepId);
        } catch (RuntimeException ex) {
            // The error text records the account, the step, the job name, the base department
            // type, the instance id, the actor type and the cause.
            String err = StringUtil.format("用户【{0}】选择【{1}】步骤按职务名称【{2}】基准部门类型【{3}】求解参与者发生异常【WorkflowInstanceId:{4}】{5}{6}", wfContext.getCurrentUser().getAccount(), this.getActorActivity().getActivityName(),
                    paramter.getJobName(), paramter.getBaseType(), wfContext.getCurrentWorkflowInstinceId(), ActorParserType.PostJobActor.toString(), ex.getMessage());

            args.setIsSuccess(false);
            args.setErrException(ex);
            args.setMessage(err);

            LogUtil.writeLog(err, PostJobActor.class);
        }
        // Reached on the normal path and after a handled RuntimeException, so onExit receives the
        // final outcome either way.
        onExit(this, args);
        return listUserResult;
    }
}
