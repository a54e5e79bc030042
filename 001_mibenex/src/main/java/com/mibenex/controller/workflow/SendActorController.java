/*
 * Serves the workflow form's popup dialogs with JSON that lists the activities a task can move to
 * and the users who can act on them. Each endpoint builds a WorkflowContext for the current user
 * from request parameters. It then assembles `<ul>`/`<li>` HTML fragments for activities and
 * actors, and writes them to the response with a JSON snapshot of the context. getActorSelectData
 * handles forward routing, getActorRejectSelectData handles rejecting back, and the last two
 * endpoints list circulated and assist actors. Nothing is kept between requests: every call
 * rebuilds its context from the task id or app id.
 */
package com.mibenex.controller.workflow;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.RejectActivityItem;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.ActorType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.enums.RejectBackType;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.enums.SubWorkflowKeyEnum;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.engine.api.options.advance.FreejumpOption;
import com.mibenex.process.engine.enactmentService.ruleRunner.RejectDirectRule;
import com.mibenex.process.engine.enactmentService.ruleRunner.RejectRule;
import com.mibenex.process.engine.enactmentService.ruleRunner.TransitionConditionRule;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.utils.BusObjectDataUtil;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.utils.UserControlUtil;
import com.mibenex.web.utils.WorkflowformUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Spring MVC controller under /workflow/sendActor/; each handler writes its JSON directly to the
 * response instead of returning a view.
 */
@Controller
@RequestMapping("/workflow/sendActor/")
public class SendActorController extends BaseController {


    /**
     * 获取活动节点、参与者信息流转时使用
     */
    @RequestMapping(value = "getActorSelectData")
    public void getActorSelectData(HttpServletRequest request, HttpServletResponse response) {
        int formAction = WebHelper.queryInt("formAction");
        String appId = WebHelper.query("appId");
        String taskId = WebHelper.query("taskId");
        String wiid= WebHelper.query("wiid");
        String busObjectDatas = WebHelper.query("busObjectDatas");
        String approAction = WfWebHelper.query("approAction");
        String processVariablesJson = WfWebHelper.query("processVariablesJson");//传入流节点的流程变量名值对（工作流直接调用）
        JSONObject viewData = new JSONObject();
        IUser loginUser = WebHelper.getCurrentUser();
        WorkflowContext wfContext = null;

        //0 表示尚未创建流程实例
        if(formAction == 0) {
            wfContext = WorkflowHelper.getWorkflowContextOnNoInstance(loginUser, appId, "", wiid);
        }else
        {
            wfContext = WorkflowHelper.getWorkflowContextOnTodo(loginUser, taskId);
        }
        if(StringUtil.isNotEmpty(busObjectDatas))
        {
            // Business-object data posted from the form replaces the context's data, so transition
            // conditions are evaluated against what the user has just entered.
            List<BusObjectData> listBusObjectDatas = BusObjectDataUtil.convertJsonToBusObjectDatas(busObjectDatas);
            wfContext.setBusObjectData(listBusObjectDatas);
        }
        if(StringUtil.isNotEmpty(processVariablesJson)) {
            wfContext.setProcessVariablesJson(processVariablesJson);
        }
        if(StringUtil.isNotEmpty(approAction)) {
            // The approval action is stored as a process variable under the processVarApproAction
            // key, where transition conditions can read it.
            wfContext.setProcessVariable(GeneralKeyEnum.processVarApproAction.toString(),approAction);
        }
        wfContext.setIsPopupDialog(true);
        WorkflowformAction workflowformAction = WorkflowformAction.forValue(formAction);
        if(!workflowformAction.equals(WorkflowformAction.View) && taskId.equals(Guid.getEmpty()))
        {
        }
        boolean aproOpinionDiv = true;
        // Stays "radio" only for an XOR split, so exactly one next activity can be chosen; any
        // other split type switches to "checkbox" and allows several.
        String acitvityInput = "radio";
        //是否仅允许出现结束节点
        boolean isOnlyTheEndActivity = false;
        //仅在待办或未创建实例且流程未结束时生成可选环节
        if((wfContext.getFormAction().equals(WorkflowformAction.Todo) || wfContext.getFormAction().equals(WorkflowformAction.NoInstance))
                && wfContext.getCurrentProcessInstance().getWorkflowInstanceState() != WorkflowInstanceState.Completed.getIntValue() )
        {

            aproOpinionDiv = !wfContext.getCurrentActivity().getIsShowFormOpinion() || !wfContext.getCurrentWorkflowInfo().getIsFormApproval();

            ActivityInfo nextActInfo = new ActivityInfo();
            List<TransitionInfo> listNext = new ArrayList<TransitionInfo>();

            if(!SplitTypeEnum.SplitXOR.toString().equals(wfContext.getCurrentActivity().getSplitType()))
            {
                acitvityInput = "checkbox";
            }
            FreejumpOption freejumpOption = (FreejumpOption)wfContext.getCurrentActivity().getAdvancedImplOption(OptionType.freejump);
            // A missing free-jump option counts as free jump being off.
            boolean isFreejump =  freejumpOption==null?false:freejumpOption.getIsFreeJumpBoolean();

            boolean isFreeWhileExclusiveAndPass = false;
            StringBuilder activityHtml = new StringBuilder();
            StringBuilder actorHtml = new StringBuilder();
            activityHtml.append("<ul>");
            // Collects the target ActivityInfo of every transition that survives filtering, in
            // transition order; it is the only input to getNextActivityHtml.
            List<ActivityInfo> nextListActinfo = new ArrayList<ActivityInfo>();
            //由直接驳回产生的任务，按直接驳回规则生成可选环节
            if(wfContext.getCurrentTaskInstance().getTaskCreateType().equals(Command.RejectDirect.toString()) || wfContext.getCurrentTaskInstance().getTaskCreateType().equals(Command.RejectDirectMainWorkflow.toString()))
            {
                TaskInstance task = wfContext.getCurrentTaskInstance();
                boolean isMobile = wfContext.getIsMobile();
                String itemType = "";

                RejectDirectRule.getRejectDirectBackActivityHtml(task, appId, isMobile, acitvityInput, activityHtml, actorHtml, itemType, wfContext);
            }
            else
            {
                // With free jump, candidate transitions come from the option's configuration and
                // their conditions are never checked. Otherwise the activity's own outgoing
                // transitions are used and each condition is evaluated below.
                if(isFreejump)
                {
                    listNext = UserControlUtil.getFreejumpNextTransition(wfContext, freejumpOption);
                }
                else
                {

                    listNext = wfContext.getCurrentActivity().getListNextTransition();


                    // Only computed on the non-free-jump path; when true, the loop keeps only
                    // transitions that lead back to the current activity.
                    isFreeWhileExclusiveAndPass = WorkflowHelper.getIsFreeWhileExclusiveAndPass(wfContext.getCurrentActivity(), wfContext);
                }

                for(TransitionInfo setInfo:listNext)
                {
                    // Example: if the current activity is A, a transition A→A is kept and A→B is
                    // skipped; ids are compared ignoring case.
                    if(isFreeWhileExclusiveAndPass && !setInfo.getToActivityId().equalsIgnoreCase(wfContext.getCurrentActivity().getActivityId()))
                        continue;
                    if(!isFreejump) {
                        // A transition whose condition evaluates false against the context
                        // contributes no selectable activity.
                        boolean res = WorkflowHelper.checkTransitionCondition(setInfo.getTransitionCondition(), wfContext);
                        if (!res)
                            continue;
                    }
                    List<ActivityInfo> listActivityInfos = wfContext.getCurrentWorkflowInfo().getActivityList();
                    // Linear search that stops at the first id match; if a transition's target id
                    // is absent from the activity list, that transition adds nothing.
                    for(ActivityInfo actInfo:listActivityInfos)
                    {
                        //不能使用Name属性判断，多个活动的Name可能相同，所以使用ActivityId属性判断
                        if(actInfo.getActivityId().equals(setInfo.getToActivityId()))
                        {
                            nextListActinfo.add(actInfo);
                            break;
                        }
                    }
                }
                if(nextListActinfo.size() > 0)
                {
                    UserControlUtil.getNextActivityHtml(wfContext, nextListActinfo, isOnlyTheEndActivity, acitvityInput, activityHtml,actorHtml);
                }
                else
                {

                    // Reached when no transition survived filtering; the red message asks the user
                    // to refresh the cache.
                    activityHtml.append("<li  style='color:red;'>无环节可选择,请尝试刷新缓存！</li>");
                }
            }

            // The list is closed on every path, including the direct-reject branch.
            activityHtml.append(" </ul>");

            JSONObject jObject = WorkflowformUtil.getWfContextJson(wfContext);
            viewData.put("wfContext", jObject);
            viewData.put("activitylistHtml", activityHtml.toString());
            viewData.put("userListHtml", actorHtml.toString());
            // isOnlyTheEndActivity is sent as the string "true" or "false".
            viewData.put("isOnlyTheEndActivity", isOnlyTheEndActivity?"true":"false");
            // Script text generated from the current activity's transition conditions, returned
            // alongside the HTML.
            String transitionConditionJscript = TransitionConditionRule.getTransitionConditionJscript(wfContext.getCurrentActivity());
            viewData.put("transitionConditionJscript",transitionConditionJscript);
        }
        String jsonStr = viewData.toString();
        JsonHelper.write(response, jsonStr);
    }

    /**
     * 回获取可驳回环节环节、参与者信息流转时使用
     */
    @RequestMapping(value = "getActorRejectSelectData")
    public void getActorRejectSelectData(HttpServletRequest request, HttpServletResponse response) {

        // Lists the activities the current task can be rejected back to, together with their
        // original actors. The requested rejectBackType drives RejectRule. The reported
        // defaultRejectBackType is the activity's configured value, or flowmap when none is set.
        String taskId = WebHelper.query("taskId");
        String rejectBackType = WebHelper.query("rejectBackType");
        JSONObject viewData = new JSONObject();
        IUser loginUser = WebHelper.getCurrentUser();
        WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnTodo(loginUser, taskId);
        wfContext.setIsPopupDialog(true);
        //非审批节点不显示
        boolean isShowRejectOpinionDiv =   !wfContext.getCurrentActivity().getIsShowFormOpinion() || !wfContext.getCurrentWorkflowInfo().getIsFormApproval();

        String rejectType = wfContext.getCurrentActivity().getRejectType();
        String defaultRejectBackType = "";
        List<ActivityInfo> rejectlist =  wfContext.getCurrentWorkflowInfo().getActivityList();
        String currentTaskSeq = wfContext.getCurrentTaskInstance().getTaskSeq();
        ActivityInfo currentActivityInfo = wfContext.getCurrentActivity();


        //为空时默认按流程驳回
        if(StringUtil.isEmpty(currentActivityInfo.getRejectBackType()))
        {
            // This writes flowmap into the ActivityInfo held by the context, so RejectRule and the
            // serialized wfContext later see flowmap rather than an empty value.
            currentActivityInfo.setRejectBackType(RejectBackType.flowmap.toString());
        }

        defaultRejectBackType =  currentActivityInfo.getRejectBackType();

        //首个环节且不是子流程时无可驳回环节
        if(currentTaskSeq.length() <= 2 && StringUtil.isEmpty(wfContext.getCurrentProcessInstance().getMainWorkflowInstanceId()))
        {
            //无需要显示的环节，但是需要取默认驳回方式
            viewData.put("rejectActivitylistHtml", "" );
            viewData.put("rejectUserListHtml",  "");
            viewData.put("isShowRejectOpinionDiv", "false");
            viewData.put("defaultRejectBackType", defaultRejectBackType);
            String jsonStr = viewData.toString();
            JsonHelper.write(response, jsonStr);
            // The early response carries empty lists and isShowRejectOpinionDiv "false", but still
            // reports the default reject type; no wfContext is included.
            return;
        }


            // RejectRule is looked up as a Spring bean and returns one item per rejectable
            // activity, each with its item type, app id and original users.
            RejectRule rejectRule = AppUtil.getBean(RejectRule.class);
            List<RejectActivityItem> historyRejectActivityItem = rejectRule.getCanbeRejectNodeAndOrigActorList(wfContext,true, rejectBackType);
            StringBuilder activityHtml = new StringBuilder();
            StringBuilder actorHtml = new StringBuilder();
            activityHtml.append("<ul>");
            if(CollectionUtil.isNotNullOrWhiteSpace(historyRejectActivityItem))
            {
                for(RejectActivityItem item : historyRejectActivityItem)
                {
                    ActivityInfo activity  = item.getActivityInfo();
                    String itemType = item.getItemType();
                    // Items whose type matches mainWorkflow (ignoring case) get a "[主流程]" prefix
                    // on both the name and the shown name, which sets main-workflow activities
                    // apart in the list.
                    boolean isMainWorkflow = itemType.equalsIgnoreCase(SubWorkflowKeyEnum.mainWorkflow.toString());
                    String showActivityNamePreFix = isMainWorkflow?"[主流程]":"";
                    // Every reject target is a radio input named activityradio, so only one can be
                    // picked. Placeholders {0}–{7} follow the array order. The activity code falls
                    // back to the activity name when the code is blank.
                    activityHtml.append(StringUtil.format(" <li  activityid=\"{0}\" activitycode=\"{6}\"  activityname=\"{1}\"><input activityid=\"{0}\" activitycode=\"{6}\"  activityname=\"{1}\" activitytype=\"{3}\" levelcode=\"activity\" name=\"activityradio\" type=\"radio\" IsUserSelectedAll=\"{4}\" IsUserRadio=\"{5}\"  RespondType=\"{7}\" />{2}</li>",
                            new Object[]{activity.getActivityId(),
                            showActivityNamePreFix+activity.getActivityName(),
                            showActivityNamePreFix+activity.getActivityShowName(),
                            activity.getActivityType(),
                            activity.getIsUserSelectedAll()?"true":"false",
                            activity.getIsUserRadio()?"true":"false",
                            StringUtil.isNullOrWhiteSpace(activity.getActivityCode()) ? activity.getActivityName() : activity.getActivityCode(),
                            activity.getRespondType()}));

                    String appId = item.getAppId();
                    List<IUser> listUser = item.getListUsers();
                    if(CollectionUtil.isNotNullOrWhiteSpace(listUser))
                    {

                        // Renders the item's original users as a RejectActor tree, with the same
                        // main-workflow prefix passed through.
                        String  userTreeHtml = WorkflowAPI.getWorkflowEnactmentManager().getActivityActorHtmlByListUser(listUser, appId, activity, activity.getIsUserRadio(), wfContext.getIsMobile(), ActorType.RejectActor, showActivityNamePreFix);
                        actorHtml.append(userTreeHtml);
                    }
                    else
                    {
                        // An activity without resolvable users is still listed, but its actor area
                        // shows a red "no handler, contact the administrator" item.
                        actorHtml.append("<li style='color:red;'>无处理人，请与管理员联系！</li>");
                    }
                }
            }
            else
            {
                activityHtml.append("<li  style='color:red;'>无驳回环节可选择</li>");
            }

            activityHtml.append(" </ul>");

        JSONObject jObject = WorkflowformUtil.getWfContextJson(wfContext);
        viewData.put("wfContext", jObject);

        viewData.put("rejectActivitylistHtml", activityHtml.toString());
        viewData.put("rejectUserListHtml", actorHtml.toString());
        // Unlike the early return, this value follows the activity and workflow settings computed
        // at the start.
        viewData.put("isShowRejectOpinionDiv", isShowRejectOpinionDiv?"true":"false");
        viewData.put("defaultRejectBackType", defaultRejectBackType);
        String jsonStr = viewData.toString();
        JsonHelper.write(response, jsonStr);

    }

    /**
     * Lists the users the current task can be circulated to. When no circulated actors are
     * configured, or the current activity is an End or SubWorkflowEnd activity, a plain-text
     * message naming the activity is returned instead of HTML.
     */
    @RequestMapping(value = "getCirculatedActorSelectData")
    public void getCirculatedActorSelectData(HttpServletRequest request, HttpServletResponse response) {

        String taskId = WebHelper.query("taskId");
        JSONObject viewData = new JSONObject();
        IUser loginUser = WebHelper.getCurrentUser();
        WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnTodo(loginUser, taskId);

        wfContext.setIsPopupDialog(true);
        StringBuilder actorHtml = new StringBuilder();

        List<IActor> actorList = null;
        ActivityInfo currentActivity = wfContext.getCurrentActivity() ;
        actorList = UserControlUtil.getCirculatedActor(wfContext,currentActivity, true);
        if(actorList == null || actorList.size() <= 0 || ActivityType.End.toString().equals(currentActivity.getActivityType()) || ActivityType.SubWorkflowEnd.toString().equals(currentActivity.getActivityType()))
        {
            actorHtml.append(StringUtil.format("无法解析转交处理人，请检查环节【{0}】的转交参与者设置",new Object[]{currentActivity.getActivityName()}));
        }
        else {
            boolean IsUserRadio = false;
            StringBuilder customDialogParm = new StringBuilder();
            // getIsListPageActor also fills customDialogParm as an output parameter. That is why
            // the builder is created empty just before the call, and it is read only in the
            // list-page branch.
            boolean isListPage =  WorkflowAPI.getWorkflowEnactmentManager().getIsListPageActor(actorList, customDialogParm);

           if(isListPage)
            {
                List<IUser> listUserResult = new ArrayList<IUser>();
                // In list-page mode no users are resolved up front; an empty list is rendered
                // together with the custom dialog parameters.
                actorHtml.append(WorkflowAPI.getWorkflowEnactmentManager().getActivityActorHtmlByListUser(listUserResult, wfContext.getAppId(), currentActivity, IsUserRadio, wfContext.getIsMobile(), ActorType.CirculatedActor, isListPage, customDialogParm.toString(), ""));
            }
            else
            {
                // In other modes every configured actor is resolved to concrete users now, before
                // rendering.
                List<IUser> listUserResult = WorkflowAPI.getWorkflowEnactmentManager().getListIUserResultByActor(wfContext, actorList);
                actorHtml.append(WorkflowAPI.getWorkflowEnactmentManager().getActivityActorHtmlByListUser(listUserResult, wfContext.getAppId(), currentActivity, IsUserRadio, wfContext.getIsMobile(), ActorType.CirculatedActor, ""));

            }

        }

        JSONObject jObject = WorkflowformUtil.getWfContextJson(wfContext);
        viewData.put("wfContext", jObject);
        viewData.put("circulatedActorHtml", actorHtml.toString());
        String jsonStr = viewData.toString();
        JsonHelper.write(response, jsonStr);
    }

    /**
     * Same flow as the circulated-actor endpoint, but it resolves assist actors, renders them as
     * AssistActor and returns them under assistActorHtml.
     */
    @RequestMapping(value = "getAssistActorSelectData")
    public void getAssistActorSelectData(HttpServletRequest request, HttpServletResponse response) {

        String taskId = WebHelper.query("taskId");
        JSONObject viewData = new JSONObject();
        IUser loginUser = WebHelper.getCurrentUser();
        WorkflowContext wfContext = WorkflowHelper.getWorkflowContextOnTodo(loginUser, taskId);

        wfContext.setIsPopupDialog(true);
        StringBuilder actorHtml = new StringBuilder();

        List<IActor> actorList = null;
        ActivityInfo currentActivity = wfContext.getCurrentActivity() ;
        actorList = UserControlUtil.getAssistActorActor(wfContext,currentActivity, true);
        if(actorList == null || actorList.size() <= 0 || ActivityType.End.toString().equals(currentActivity.getActivityType()) || ActivityType.SubWorkflowEnd.toString().equals(currentActivity.getActivityType()))
        {
            // The message text names the current activity so its assist-actor settings can be
            // checked.
            actorHtml.append(StringUtil.format("无法解析转交处理人，请检查节点【{0}】的转交参与者设置",new Object[]{currentActivity.getActivityName()}));
        }
        else {
            boolean IsUserRadio = false;
            StringBuilder customDialogParm = new StringBuilder();
            //是否为列表页选人
            boolean isListPage =  WorkflowAPI.getWorkflowEnactmentManager().getIsListPageActor(actorList, customDialogParm);
            //列表页选人时不预先解析人员，否则直接解析参与者得到人员
            if(isListPage)
            {
                List<IUser> listUserResult = new ArrayList<IUser>();
                actorHtml.append(WorkflowAPI.getWorkflowEnactmentManager().getActivityActorHtmlByListUser(listUserResult, wfContext.getAppId(), currentActivity, IsUserRadio, wfContext.getIsMobile(), ActorType.AssistActor, isListPage, customDialogParm.toString(), ""));
            }
            else
            {
                List<IUser> listUserResult = WorkflowAPI.getWorkflowEnactmentManager().getListIUserResultByActor(wfContext, actorList);
                actorHtml.append(WorkflowAPI.getWorkflowEnactmentManager().getActivityActorHtmlByListUser(listUserResult, wfContext.getAppId(), currentActivity, IsUserRadio, wfContext.getIsMobile(), ActorType.AssistActor, ""));
            }

        }

        JSONObject jObject = WorkflowformUtil.getWfContextJson(wfContext);
        viewData.put("wfContext", jObject);
        viewData.put("assistActorHtml", actorHtml.toString());
        String jsonStr = viewData.toString();
        JsonHelper.write(response, jsonStr);
    }
}
