/*
 * Prepares next-step choices for a workflow task page. One method lists every activity a free jump
 * may target. Another renders list items for the candidate next activities, plus actor-selection
 * HTML for each of them. Two helpers return an activity's assist or circulated actors. The HTML
 * builder pulls services from the application context and handles free-flow activities by
 * substituting the next configured free-flow step for the current activity. It appends its output
 * to two StringBuilders that the caller supplies.
 */
package com.mibenex.web.utils;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.ActorType;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.iservices.IFreeflowActivityService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.FreeflowActivity;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.options.advance.FreejumpOption;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.ruleRunner.FreeflowRule;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.impl.services.ActivityService;
import com.mibenex.process.engine.impl.services.FreeflowActivityService;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.ArrayList;
import java.util.List;

public class UserControlUtil {

    /**
     * 获得可以跳转的环节
     * 排除当前环节和开始环节；配置了跳转范围时，只取范围内的环节
     *
     * @param wfContext
     * @param freejumpOption
     * @return
     */
    public static List<TransitionInfo> getFreejumpNextTransition(WorkflowContext wfContext, FreejumpOption freejumpOption) {
        // Builds one transition per eligible target, with only the target activity ID and an empty
        // condition set.
        List<TransitionInfo> listNext = new ArrayList<>();
        List<TextValue> listRang = freejumpOption.getActivityrange();
        List<ActivityInfo> listActivityInfo = wfContext.getCurrentWorkflowInfo().getActivityList();
        for (ActivityInfo actInfo : listActivityInfo) {
            //排除当前环节
            if (!actInfo.getActivityId().equals(wfContext.getCurrentActivity().getActivityId())) {
                //排除开始环节
                if (!actInfo.getActivityType().equals(ActivityType.Start.toString())) {
                    // With a configured range, an activity is added once for each range entry
                    // whose value equals its activity code, so a code listed twice yields two
                    // transitions. With a null or empty range, every activity other than the
                    // current one and the Start activity qualifies.
                    if (listRang != null && listRang.size() > 0) {
                        for (TextValue item : listRang) {
                            if (item.getValue().equals(actInfo.getActivityCode())) {
                                TransitionInfo tran = new TransitionInfo();
                                tran.setToActivityId(actInfo.getActivityId());
                                tran.setTransitionCondition("");
                                listNext.add(tran);
                            }
                        }
                    } else {
                        TransitionInfo tran = new TransitionInfo();
                        tran.setToActivityId(actInfo.getActivityId());
                        tran.setTransitionCondition("");
                        listNext.add(tran);
                    }
                }
            }
        }
        return listNext;
    }


    /**
     * 获得下一环节HTML详细信息
     *
     * @param wfContext
     * @param nextActInfoList
     * @param isOnlyTheEndActivity 验证是是否为结束节点，结束节点没有审批人
     * @param acitvityInput        环节选择框的input类型
     * @param activityHtml
     * @param actorHtml
     */
    public static void getNextActivityHtml(
            WorkflowContext wfContext,
            List<ActivityInfo> nextActInfoList,
            boolean isOnlyTheEndActivity,
            String acitvityInput,
            StringBuilder activityHtml,
            StringBuilder actorHtml
    ) {

        // Services are looked up from the application context on every call; the workflow API bean
        // is fetched by name.
        IFreeflowActivityService freeflowActivityService = (IFreeflowActivityService) AppUtil.getBean(FreeflowActivityService.class);
        IActivityService activityService = (IActivityService) AppUtil.getBean(ActivityService.class);
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        //判断当前环节是否是并行拆分环节,如果是并行拆分环节，由于并行拆分环节已经确定了后续环节的人员，所以不允许再选择任务办理人
        boolean isParallelStart = SplitTypeEnum.SplitAnd.toString().equals(wfContext.getCurrentActivity().getSplitType());
        boolean currentIsFreeflowAct = FreeflowRule.isFreeflowActivity(wfContext.getCurrentActivity());
        List<FreeflowActivity> listFreeflowActivity = freeflowActivityService.getListByWiid(wfContext.getCurrentWorkflowInstinceId());
        FreeflowActivity nextFreeflowActivity = null;
        //当前为自由流环节时，取下一自由流环节
        if (currentIsFreeflowAct) {
            // The next free-flow step is looked up only when the current activity is itself among
            // the candidates. The current activity instance's external entity ID serves as the
            // position in the instance's free-flow list.
            for (ActivityInfo act : nextActInfoList) {
                if (act.getActivityId().equals(wfContext.getCurrentActivity().getActivityId())) {
                    String currentfreeflowActId = wfContext.getCurrentActivityInstance().getExternalEntityId();
                    nextFreeflowActivity = FreeflowRule.getNextFreeflowActivity(listFreeflowActivity, currentfreeflowActId);
                }
            }
        }
        for (ActivityInfo activityInfo : nextActInfoList) {
            Activity targetActivity = activityInfo;
            int activityIndex = 0;
            // Recomputed for each candidate, overwriting the parameter. It is true only when the
            // list holds exactly one candidate and that candidate is an End or SubWorkflowEnd
            // activity; its input is then rendered checked. The list item written below shows the
            // activity code, falling back to the name when the code is blank. It takes
            // isUserSelectedAll from the possibly converted target but IsUserRadio from the
            // original activity info.
            isOnlyTheEndActivity = (ActivityType.End.toString().equals(activityInfo.getActivityType()) || ActivityType.SubWorkflowEnd.toString().equals(activityInfo.getActivityType())) && nextActInfoList.size() == 1;
            // Actors are resolved from the original activity info, before any free-flow conversion
            // below.
            List<IActor> actorList = WorkflowHelper.getActor(wfContext, activityInfo);
            activityIndex++;
            boolean targetActivityIsFreeflow = false;
            List<IUser> listFreeflowActUserResult = null;
            if (currentIsFreeflowAct) {
                listFreeflowActUserResult = new ArrayList<IUser>();
                boolean targetActivityIsMySelf = targetActivity.getActivityId().equals(wfContext.getCurrentActivity().getActivityId());
                // In free flow, only one kind of candidate survives. If a further free-flow step
                // exists, only the current activity is kept, rendered as that step; otherwise only
                // the other outgoing activities are kept. For example, candidates [current, B]
                // keep current when a next step exists and keep B when none exists.
                if (targetActivityIsMySelf && nextFreeflowActivity == null) {
                    continue;
                } else if (!targetActivityIsMySelf && nextFreeflowActivity != null) {
                    continue;
                }
                if (targetActivityIsMySelf) {
                    targetActivityIsFreeflow = true;
                    // The current activity is reloaded and converted into the next free-flow step,
                    // then takes that step's name and respond type.
                    targetActivity = activityService.getModel(targetActivity.getActivityId());
                    targetActivity = FreeflowRule.convertActivityToNextFreeflowActivity(targetActivity, wfContext.getCurrentWorkflowInstinceId(), wfContext.getCurrentActivityInstance().getExternalEntityId(), true);
                    targetActivity.setActivityName(nextFreeflowActivity.getActivityName());
                    targetActivity.setRespondType(nextFreeflowActivity.getRespondType());
                    // The handlers of the free-flow step come from its actors JSON, resolved for
                    // the current user's tenant.
                    listFreeflowActUserResult = FreeflowRule.getUserListByActorsJson(WfWebHelper.getCurrentUser().getTenantId(), nextFreeflowActivity.getActors());
                }
            }
            //输出能跳转的环节
            activityHtml.append(StringUtil.format("<li   activityid=\"{0}\" activitycode=\"{8}\"  activityname=\"{1}\">" +
                    "<input activityid=\"{0}\" activitycode=\"{8}\"  activityname=\"{1}\" activityshowname=\"{2}\"   activitytype=\"{3}\" levelcode=\"activity\" name=\"activityradio\" isUserSelectedAll=\"{4}\" IsUserRadio=\"{5}\"   type=\"{6}\"  RespondType=\"{9}\"  {7}  />{2}</li>",
                    targetActivity.getActivityId(),
                    targetActivity.getActivityName(),
                    targetActivity.getActivityName(),
                    targetActivity.getActivityType(),
                    targetActivity.getIsUserSelectedAll() == true ? "true" : "false",
                    activityInfo.getIsUserRadio() == true ? "true" : "false",
                    acitvityInput,
                    isOnlyTheEndActivity ? "checked=\"checked\"" : (isParallelStart) ? "checked=\"checked\" disabled " : "",
                    StringUtil.isNullOrWhiteSpace(targetActivity.getActivityCode()) ? targetActivity.getActivityName() : targetActivity.getActivityCode(),
                    targetActivity.getRespondType()
            ));
            // Actor HTML is produced only for candidates that have at least one actor and are not
            // End or SubWorkflowEnd activities.
            if (actorList != null && actorList.size() > 0 && !(ActivityType.End.toString().equals(activityInfo.getActivityType()) || ActivityType.SubWorkflowEnd.toString().equals(activityInfo.getActivityType()))) {
                boolean IsUserSelectedAll = activityInfo.getIsUserSelectedAll();
                boolean IsUserRadio = activityInfo.getIsUserRadio();
                StringBuilder customDialogParm = new StringBuilder();
                // When the actors call for a paged list dialog, getIsListPageActor fills
                // customDialogParm and no users are resolved up front, so an empty user list is
                // passed. A free-flow target always uses the users from its actors JSON.
                boolean isListPage = WorkflowAPI.getWorkflowEnactmentManager().getIsListPageActor(actorList, customDialogParm);
                List<IUser> listUserResult = new ArrayList<IUser>();
                if (targetActivityIsFreeflow) {
                    listUserResult = listFreeflowActUserResult;
                } else {
                    if (!isListPage) {
                        listUserResult = WorkflowAPI.getWorkflowEnactmentManager().getListIUserResultByActor(wfContext, actorList);
                    }
                }
                actorHtml.append(WorkflowAPI.getWorkflowEnactmentManager().getActivityActorHtmlByListUser(listUserResult, wfContext.getAppId(), targetActivity, IsUserRadio, wfContext.getIsMobile(), ActorType.TodoActor, isListPage, customDialogParm.toString(), ""));
            }
        }
    }

    /**
     * 协办环节的人员
     *
     * @param wfContext
     * @param activity
     * @param isAutoChoiceActor
     */
    public static List<IActor> getAssistActorActor(WorkflowContext wfContext, ActivityInfo activity, boolean isAutoChoiceActor) {

        // Returns the activity's own assist actors when present. Otherwise, including when
        // activity is null, the list is built by WorkflowInfoFactory for the AssistActor type.
        List<IActor> actor = null;
        if (activity != null && activity.getAssistActorList() != null) {
            actor = activity.getAssistActorList();
        } else {
            actor = WorkflowInfoFactory.buildActor(activity, ActorType.AssistActor);
        }
        return actor;
    }

    public static List<IActor> getCirculatedActor(WorkflowContext wfContext, ActivityInfo activity, boolean isAutoChoiceActor) {

        // Same selection as for assist actors: the activity's own circulated list when present,
        // otherwise one built for the CirculatedActor type, including when activity is null.
        List<IActor> actor = null;
        if (activity != null && activity.getCirculatedActorList() != null) {
            actor = activity.getCirculatedActorList();
        } else {
            actor = WorkflowInfoFactory.buildActor(activity, ActorType.CirculatedActor);
        }
        return actor;
    }
}
