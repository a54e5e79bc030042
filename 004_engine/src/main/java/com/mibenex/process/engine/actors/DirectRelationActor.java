/*
 * Resolves step participants by following a named superior or subordinate relation from base
 * users. resolve builds its parameter lazily and requires both a relation name and code. It takes
 * base user IDs from getBaseOnUserIdList and picks one of three relation-service queries by the
 * number of codes and base users, each with an up and a down form. Results are deduplicated by
 * user ID and org ID, and the outcome goes to onExit.
 */
package com.mibenex.process.engine.actors;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.actorParamter.DirectRelationActorParamter;
import com.mibenex.process.engine.api.entity.ActorEventArgs;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActorParserType;
import com.mibenex.process.engine.api.enums.DirectTypeEnum;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 上下级关系
 */
public class DirectRelationActor extends ActorBase {

    /**
     * Parses the relation settings from this actor's XML; resolve calls it only when no parameter
     * is set.
     */
    @Override
    public void setParameter() {
        DirectRelationActorParamter paramter = new DirectRelationActorParamter(getActorXml(), this.getActorActivity().getActivityName());
        this.setActorParamter(paramter);
    }

    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<IUser> resolve(WorkflowContext wfContext) {
        if (this.getActorParamter() == null)
            this.setParameter();

        DirectRelationActorParamter paramter = (DirectRelationActorParamter) (this.getActorParamter() instanceof DirectRelationActorParamter ? this.getActorParamter() : null);

        List<IUser> listUserResult = new ArrayList<>();
        List<IUser> listUser = new ArrayList<>();

        ActorEventArgs args = new ActorEventArgs();
        args.setMessage(StringUtil.format("【{0}】参与者求解开始", this.getActorActivity().getActivityName()));
        args.setIsSuccess(true);

        try {
            // The relation name and code are both required. Otherwise the exception is printed,
            // the step is marked as failed and an empty list is returned.
            if (StringUtil.isNullOrWhiteSpace(paramter.getRelName()) || StringUtil.isNullOrWhiteSpace(paramter.getRelCode())) {
                try {
                    throw new Exception(StringUtil.format("【{0}】参与者求解需要参数:直线关系名不能为空！", this.getActorActivity().getActivityName()));
                } catch (Exception e) {
                    e.printStackTrace();
                    args.setIsSuccess(false);
                    args.setMessage(e.getMessage());
                }

            } else {

                List<String> listBaseUserId = getBaseOnUserIdList(paramter,wfContext);

                // The joined ID string is used only by the branch for a base user count other than
                // one.
                String baseUserIds = CollectionUtil.list2String(listBaseUserId);

                // A code without a comma counts as a single relation type. Example: code "LEAD",
                // one base user u1 and DirectUp call getSuperUserListByRelTypeId(u1, "LEAD").
                if (paramter.getRelCode().indexOf(",") == -1 && listBaseUserId.size() == 1) {

                    // A direct type other than up or down leaves listUser empty in every branch.
                    if (paramter.getDirectType().equals(DirectTypeEnum.DirectUp)) {
                        listUser = this.wfUserRelationService().getSuperUserListByRelTypeId(listBaseUserId.get(0), paramter.getRelCode());
                    } else if (paramter.getDirectType().equals(DirectTypeEnum.DirectDown)) {
                        listUser = this.wfUserRelationService().getUnderUserListByRelTypeId(listBaseUserId.get(0), paramter.getRelCode());
                    }

                } else if (paramter.getRelCode().indexOf(",") > -1 && listBaseUserId.size() == 1) {

                    // Comma-separated codes such as "A,B" with one base user go to the
                    // In-variants, which take several relation types at once.
                    if (paramter.getDirectType().equals(DirectTypeEnum.DirectUp)) {
                        listUser =this.wfUserRelationService().getSuperUserListByInRelTypeIds(listBaseUserId.get(0), paramter.getRelCode());
                    } else if (paramter.getDirectType().equals(DirectTypeEnum.DirectDown)) {
                        listUser = this.wfUserRelationService().getUnderUserListByInRelTypeIds(listBaseUserId.get(0), paramter.getRelCode());
                    }

                } else
                {
                    // Reached when the base user count is not exactly one, including zero; all
                    // base IDs and the codes go to the service in one call.
                    if (paramter.getDirectType().equals(DirectTypeEnum.DirectUp)) {
                        listUser = this.wfUserRelationService().getSuperUserListByInFromUsersRelTypeIds(baseUserIds, paramter.getRelCode());
                    } else if (paramter.getDirectType().equals(DirectTypeEnum.DirectDown)) {
                        listUser = this.wfUserRelationService().getUnderUserListByInToUserIdsRelTypeIds(baseUserIds, paramter.getRelCode());
                    }
                }
            }
            // A RuntimeException skips this step, so the result stays empty then.
            listUserResult = this.filterDuplicateByUserIdOrgId(listUser);
        } catch (RuntimeException ex) {
            // The text names the acting account, activity, relation name, base type and workflow
            // instance; it is logged and set on args with the exception.
            String err = StringUtil.format("用户【{0}】选择【{1}】步骤按直线关系名称【{2}】基准类型【{3}】求解参与者发生异常【WorkflowInstanceId:{4}】{5}{6}", wfContext.getCurrentUser().getAccount(),
                    this.getActorActivity().getActivityName(), paramter.getRelName(), paramter.getBaseType().toString(), wfContext.getCurrentWorkflowInstinceId(), ActorParserType.DirectRelationActor, ex.getMessage());
            args.setIsSuccess(false);
            args.setErrException(ex);
            args.setMessage(err);

            LogUtil.writeLog(err, DirectRelationActor.class);
        }

        // onExit receives success, the missing-parameter failure or the caught exception.
        this.onExit(this, args);
        return listUserResult;
    }
}
