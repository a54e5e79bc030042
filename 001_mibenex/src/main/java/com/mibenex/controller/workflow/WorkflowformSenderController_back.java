/*
 * A Spring MVC controller that serves the browser's workflow form actions and answers each one
 * with a JSON result written by JsonHelper. Its actions are send or approve, reject (including a
 * sub-workflow rejecting back into its main workflow), save a draft, invalidate, withdraw,
 * transfer, circulate, claim, task distribution and communication. Most write actions follow one
 * path: read request parameters through WfWebHelper or WebHelper, build the per-call state with
 * loadProcessForm, assemble a Choice of ChoiceActivity items, and hand it to a new
 * WorkflowEngineRunner. The fields currentWfContext and processForm carry that state between the
 * helpers and saveStamp, so the context must be set before any helper reads it. Runtime failures
 * in the send, reject, save and invalidate actions go through responseCatchException, which marks
 * the surrounding transaction rollback-only.
 */
package com.mibenex.controller.workflow;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.abstracts.IWorkflowEngineRunner;
import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.SelectedActorItem;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.EnterTypeEnum;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.enums.RejectBackType;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.IFreeflowActivityService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.FreeflowActivity;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.WorkflowEngineRunner;
import com.mibenex.process.engine.enactmentService.ruleRunner.FreeflowRule;
import com.mibenex.process.engine.enactmentService.ruleRunner.TaskDistributionRule;
import com.mibenex.process.engine.factory.SheetNumberGenerator;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.engine.helper.WfWebHelper;
import com.mibenex.process.engine.helper.WorkflowCountHelper;
import com.mibenex.process.org.api.entity.BpmUser;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.system.security.impl.iservices.ISealInstanceService;
import com.mibenex.system.security.impl.model.SealInstance;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.Impl.GeneralOption;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseController;
import com.mibenex.web.icontroller.BaseWorkflowform;
import com.mibenex.web.utils.WorkflowformUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 流程表单发送控制器
 *
 */
@Scope("prototype")
@Controller
@RequestMapping(value = "/workflow/workflowformSender_back/")
public class WorkflowformSenderController_back extends BaseController {
    /**
     * 当前应用id
     *
     */
    private String appId;
    /**
     * 任务id
     *
     */
    private String taskId;
    /**
     * 表单执行动作
     *
     */
    private WorkflowformAction workflowformAction;
    /**
     * 工作流标题
     *
     */
    private String wrkflowTitle;
    /**
     * 流程上下文
     *
     */
    private WorkflowContext currentWfContext;
    /**
     * 流程表单
     *
     */
    protected BaseWorkflowform processForm;
    /**
     * 用户服务
     *
     */
    @Autowired
    private IUserService wfUserService;
    /**
     * Loads a TaskInstance by id for the closed-or-invalid checks. It also lists the main
     * workflow's tasks when a sub-workflow rejects back to it.
     */
    @Autowired
    ITaskInstanceService taskInstanceService;
    /**
     * 签章服务
     *
     */
    @Autowired
    ISealInstanceService sealInstanceService;
    /**
     * 自由流服务
     *
     */
    @Autowired
    IFreeflowActivityService freeflowActivityService;

    /**
     * 获取上下文的应用id
     *
     * @return
     */
    protected String getAppId() {
        // Reads from currentWfContext, so setcurrentWfContext or loadProcessForm must have run
        // first; with the field still null this throws NullPointerException.
        return currentWfContext.getAppId();
    }

    /**
     * 获取上下文的流程id
     *
     * @return
     */
    protected String getCurrentWorkflowId() {
        return currentWfContext.getCurrentWorkflowId();
    }

    /**
     * 获取上下文的流程实例id
     *
     * @return
     */
    protected String getCurrentWorkflowInstinceId() {
        return currentWfContext.getCurrentWorkflowInstinceId();
    }

    /**
     * 获取或设置任务id
     *
     * @return
     */
    protected String getTaskId() {
        // Re-reads the taskId request parameter on every call and stores it in the field, so a
        // value given to setTaskId is overwritten by the next call to this getter.
        return taskId = WfWebHelper.query("taskId");
    }

    protected void setTaskId(String value) {
        taskId = value;
    }

    /**
     * 获取或设置表单执行动作
     *
     * @return
     */
    protected WorkflowformAction getWorkflowformAction() {
        WorkflowformAction workflowformAction = this.workflowformAction;
        // The returned action is built only from the integer formAction request parameter through
        // WorkflowformAction.forValue, so each call reflects the current request.
        return WorkflowformAction.forValue(WfWebHelper.queryInt("formAction"));
    }

    protected void setWorkflowformAction(WorkflowformAction value) {
        workflowformAction = value;
    }

    /**
     * 获取或设置工作流标题
     *
     * @return
     */
    protected String getWorkflowTitle() {
        // The title is taken from the WorkflowTitle request parameter on each call.
        return WfWebHelper.query("WorkflowTitle");
    }

    protected void setWorkflowTitle(String value) {
        wrkflowTitle = value;
    }

    /**
     * 设置流程上下文
     *
     */
    public void setcurrentWfContext(WorkflowContext value) {
        // Every context-based getter, the send and reject paths and saveStamp read this field, so
        // it must be set before any of them runs.
        currentWfContext = value;
    }

    /**
     * 加载流程表单
     *
     */
    private void loadProcessForm() {

        //①加载当前环节数据业务表单
        setcurrentWfContext(WfWebHelper.getWorkflowContext());

        // The isMobile flag, false when absent, is passed on so the form lookup can pick the
        // mobile form for the current activity.
        boolean isMobile = WfWebHelper.queryBoolean("isMobile", false);
        currentWfContext.getCurrentActivity().getActivityFormPath();
        // Resolves the business form object for the running activity from the context just loaded;
        // every later saveForm call and every engine event hook use this object.
        processForm = WorkflowformUtil.getRunnedWorkfowForm(currentWfContext, false, isMobile);  //编辑表单，区别于查看表单
        // Gives the form the same context instance the controller uses, so the form's save logic
        // and event callbacks see the values this controller changes later.
        processForm.setCurrrentWorkflowContext(currentWfContext);
        // Both branches copy the business key from the process instance. Only when a new instance
        // is being started (NoInstance) is the form title also copied from the context.
        if (getWorkflowformAction() != WorkflowformAction.NoInstance) {
            processForm.setBusinessKey(currentWfContext.getCurrentProcessInstance().getBusinessKey());

        } else {
            processForm.setBusinessKey(currentWfContext.getCurrentProcessInstance().getBusinessKey());
            processForm.setWorkflowFormTitle(currentWfContext.getFormTitle());
        }
    }

    static int n = 0;

    /**
     * 发送流程请求action
     *
     */
    @Transactional
    @RequestMapping("sendWorkflow")
    public void sendWorkflow(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Timing checkpoints are recorded against the request only while DebugUtil.isDebug is on;
        // they do not affect the result.
        if (DebugUtil.isDebug)
            DebugUtil.addHereCostTime("sendWorkflow", request);
        // Must run before anything below, because the rest of the method reads currentWfContext
        // and processForm.
        loadProcessForm();
        if (DebugUtil.isDebug)
            DebugUtil.addHereCostTime("loadProcessForm", request);
        // The task is checked before any data is saved, so a task that another handler has already
        // completed or invalidated is rejected instead of being processed twice.
        TaskInstance t = taskInstanceService.getModelByTaskId(getTaskId());
        //如果当前任务是驳回直送主流程,可能TaskInstance 已不存在或isValid = false
        if (t == null || t.getTaskState() == TaskState.Completed.getValue() || !t.getIsValid()) {
            // A first submission (NoInstance) has no task yet, so a missing task is allowed only
            // then; for every other action the caller gets a refresh-the-page failure and nothing
            // is written.
            if (!currentWfContext.getFormAction().equals(WorkflowformAction.NoInstance)) {    //如果不是发起

                String jsonResult = JsonHelper.outResult(false, "待办任务已关闭或被其他处理人处理完毕，请刷新页面！");
                JsonHelper.write(response, jsonResult);
                return;
            }
        }
        if (DebugUtil.isDebug)
            DebugUtil.addHereCostTime("getModelByTaskId", request);
        WfWebHelper.queryBoolean("isMobile", false);

        //获得当前节点的是否驳回直送主流程配置
        boolean isApprovalDirectBack = currentWfContext.getIsApprovalDirectBack();

        // A JSON list of users to be copied as circulated readers; it is parsed later, only when
        // non-blank.
        String circulatedUserJson = WfWebHelper.query("circulatedUserJson");
        String approAction = WfWebHelper.query("approAction");
        //设置表单内置变量
        if (StringUtil.isNotEmpty(approAction)) {
            // The chosen approval action is stored as a process variable under the
            // processVarApproAction key, so engine rules evaluated during excute can branch on it.
            currentWfContext.setProcessVariable(GeneralKeyEnum.processVarApproAction.toString(), approAction);
        }
        //当前节点下一连线的节点是否自由流
        boolean nextActIsFreeflow = currentWfContext.getNextActIsFreeflow();
        List<FreeflowActivity> listFreeflowAct = null;
        //获得自由流节点实体列表json
        if (nextActIsFreeflow) {
            // When the next node is freeflow, the client must send the freeflow node list; an
            // empty value ends the request with an error before anything is saved.
            String freeflowActivityJson = WfWebHelper.query("nextActIsFreeflowJson");
            if (StringUtil.isEmpty(freeflowActivityJson)) {
                String jsonResult = JsonHelper.outResult(false, "自定义流节点不能为空！");
                JsonHelper.write(response, jsonResult);
                return;
            }
            // The JSON is turned into FreeflowActivity entities anchored on the target of the
            // current activity's first outgoing transition. That list must hold at least one
            // transition, or get(0) throws.
            listFreeflowAct = FreeflowRule.freeflowActivityJsonToEntityList(currentWfContext.getAppId(), currentWfContext.getCurrentWorkflowInstinceId(), currentWfContext.getCurrentActivity().getListNextTransition().get(0).getToActivityId(),
                    freeflowActivityJson, currentWfContext.getCurrentUser(), true);
        }
        //被选中的节点,json对象
        String hidSelectedActivityJson = WfWebHelper.query("hidSelectedActivityJson");
        //被选中节点的处理人,json对象
        String hidSelectUsers = WfWebHelper.query("hidSelectUsers");
        //意见
        String hidOpinion = WfWebHelper.query("hidOpinion");
        // When only the selected-activity JSON was posted, it is used as the user selection too.
        // For example, hidSelectedActivityJson "[{...}]" with blank hidSelectUsers makes
        // hidSelectUsers "[{...}]".
        if (StringUtil.isNullOrWhiteSpace(hidSelectedActivityJson) == false && StringUtil.isNullOrWhiteSpace(hidSelectUsers))
            hidSelectUsers = hidSelectedActivityJson;
        // Starts empty so that the later size check fails cleanly when neither the automatic nor
        // the manual branch fills it.
        List<SelectedActorItem> listActorItem = new ArrayList<SelectedActorItem>();

        //自动生成流水号
        if (currentWfContext.getFormAction().equals(WorkflowformAction.NoInstance)) {
            // A sheet number is generated only when a new instance is started; existing instances
            // keep the number they already have.
            currentWfContext.getCurrentProcessInstance().setSheetId(SheetNumberGenerator.getSheetId(currentWfContext.getAppId()));
        }
        // From here on a RuntimeException is answered through responseCatchException with
        // rollback. Checked exceptions leave the method, since it declares throws Exception.
        try {
            //保存业务数据
            //判断当前节点是否允许编辑表单
            //如果允许编辑,同时isEditeForm=true,才去保存业务表单数据!
            if (currentWfContext.getCurrentActivity().getIsEditeForm()
                    && processForm.getFormType().equalsIgnoreCase(FormTypeEnum.OnlineForm.toString())) {
                // Form data is saved only when the current activity allows editing and the form
                // type equals OnlineForm, ignoring case; any other form type submits without
                // saving here.
                processForm.setCurrrentWorkflowContext(currentWfContext);
                processForm.saveForm();

                if (DebugUtil.isDebug)
                    DebugUtil.addHereCostTime("saveForm", request);
            }
            // Out-type resolution: the workflow-level NodeOutType wins unless it is Manual, in
            // which case the activity's own outType decides. For example, workflow Manual with
            // activity Auto gives Auto; workflow Auto gives Auto whatever the activity says.
            String outType;
            //如果流程的节点出口类型是手动, 则用当前节点的出口类型
            if (EnterTypeEnum.Manual.toString().equals(currentWfContext.getCurrentWorkflowInfo().getNodeOutType()))
                outType = currentWfContext.getCurrentActivity().getOutType();
            else
                outType = currentWfContext.getCurrentWorkflowInfo().getNodeOutType();
            //如果是自动判断,则自动选择下一节点
            if (!nextActIsFreeflow && EnterTypeEnum.Auto.toString().equals(outType)) {
                //如果不是或者不属于自由流节点的子节点,则参与规则运行!
                if (FreeflowRule.isRunningInnerFreeflowActivity(currentWfContext.getCurrentActivityInstance()) == false) {
                    // In Auto mode the next activities and their actors are computed by
                    // WorkflowHelper from the context, replacing any client selection. This
                    // applies only outside a running inner freeflow activity; in that case the
                    // list stays empty and the size check below returns the no-approver message.
                    listActorItem = WorkflowHelper.getNextActivitySelectedActorItemByAutoOutType(currentWfContext);

                    if (CollectionUtil.isNullOrWhiteSpace(listActorItem)) {
                        String msg = "没有可迁移的后续分支可执行";
                        //抛出异常
                        LogUtil.writeLog(msg, this.getClass());
                        // Thrown so the catch below can mark the transaction rollback-only, which
                        // also undoes the form data saved above.
                        throw new RuntimeException(msg);
                    }
                    // The computed selection is serialized back into the selected-activity JSON
                    // variable.
                    hidSelectedActivityJson = JsonHelper.objectToJSON(listActorItem);
                }
            }
            //当前用户选择数据
            else if (!nextActIsFreeflow) {
                //① 当前用户选择数据，包含多个节点的选人控件数据，json格式为列表[{ActivityId,ActorItemList}]
                //转为选择项活动实体列表
                listActorItem = JsonHelper.jsonArrToObject(hidSelectUsers, SelectedActorItem.class);
            }
            //② 根据当前选择合成用户列表数据
            //构造选择项活动实体列表
            Command command = Command.Approval;

            //驳回直送主流程
            if (isApprovalDirectBack) {
                // When the node is configured for direct return to the main workflow, this command
                // replaces Approval for both the ChoiceActivity items and the Choice.
                command = Command.ApprovalDirectBack;
            }
            // Stays empty in the freeflow branch until FreeflowRule fills it, and is filled from
            // the actor items otherwise.
            List<ChoiceActivity> listChoiceActivity = new ArrayList<ChoiceActivity>();
            //构造选择项活动对象
            ChoiceActivity choiceActivity = new ChoiceActivity();
            //选择命令：提交
            choiceActivity.setCommand(command);

            // Outside freeflow, an empty actor list means no approver was chosen or computed, so
            // the request ends with that message and the engine is not called.
            if (!nextActIsFreeflow && (listActorItem == null || listActorItem.size() < 1)) {
                String jsonResult = JsonHelper.outResult(false, "您没有选择审批人！");
                JsonHelper.write(response, jsonResult);
                return;
            }
            if (nextActIsFreeflow) {
                // Only the first freeflow activity in the parsed list drives the choice. The
                // tenant comes from the logged-in web user rather than from the context.
                listChoiceActivity = FreeflowRule.getListChoiceActivityByFreeflowActivity(WebHelper.getCurrentUser().getTenantId(), getCurrentWorkflowId(), listFreeflowAct.get(0), command);
            } else {
                if (listActorItem.size() > 0) {
                    // Turns the per-activity actor selections into ChoiceActivity items carrying
                    // the command.
                    listChoiceActivity = WorkflowHelper.getListChoiceActivityBySelectedActorItem(getCurrentWorkflowId(),
                            listActorItem, command);

                    // Any chosen activity that ended up with no users gets participants filled in
                    // automatically from the context; activities that already have users are left
                    // as chosen.
                    for (ChoiceActivity ca : listChoiceActivity) {
                        //如果选择节点参与者为空,尝试自动处理参与者
                        if (!CollectionUtil.isNotNullOrWhiteSpace(ca.getListUser())) {
                            WorkflowHelper.autoChoiceActivityUserList(currentWfContext, ca);
                        }
                    }

                }
            }
            //自动检测是否是内部自由流节点,是则直接调
            listChoiceActivity = FreeflowRule.convertChoiceActivityToFreeflowChoiceActivityIfHaveInner(currentWfContext, listChoiceActivity);

            //起草或待办事件	（提交流程请求）--开始
            IWorkflowEngineRunner engine = new WorkflowEngineRunner();
            // The Choice carries the same command as its items, so the engine sees a consistent
            // Approval or ApprovalDirectBack request.
            Choice choice = new Choice();
            choice.setCommand(command);
            choice.setListChoiceActivity(listChoiceActivity);
            //设置传阅人
            if (!StringUtil.isNullOrWhiteSpace(circulatedUserJson)) {
                // Circulated readers arrive as TextValue pairs and are resolved to IUser objects;
                // the list is attached only if the resolution yields at least one user.
                List<TextValue> listCirulated = JsonHelper.jsonArrToObject(circulatedUserJson, TextValue.class);
                List<IUser> listCirulatedUser = WorkflowHelper.getListIUserByListTextValue(listCirulated);
                if (CollectionUtil.isNotNullOrWhiteSpace(listCirulatedUser))
                    choice.setCirculatedUserList(listCirulatedUser);
            }
            //活动意见追加到TaskInstance
            currentWfContext.getCurrentTaskInstance().setOpinion(hidOpinion);
            //设置审批动作
            currentWfContext.getCurrentTaskInstance().setApproAction(approAction);

            //保存流程标题+紧急程度+重要性
            if (getWorkflowformAction() == WorkflowformAction.NoInstance) {
                // When a new instance is started, the business key is taken from the form, after
                // saveForm above has run, and the title, urgency and importance come from the
                // request (blank when absent).
                currentWfContext.getCurrentProcessInstance().setBusinessKey(processForm.getBusinessKey());
                currentWfContext.setFormTitle(getWorkflowTitle());
                currentWfContext.getCurrentProcessInstance().setUrgency(WebHelper.query("Urgency", ""));
                currentWfContext.getCurrentProcessInstance().setImportance(WebHelper.query("Importance", ""));
            }
            boolean currentIsModifyProcInstTitle = false;
            if (getWorkflowformAction().equals(WorkflowformAction.Todo)) {
                //从本环节的option获得
                IOption option = currentWfContext.getCurrentActivity().getAdvancedImplOption(OptionType.general);
                if (option != null) {
                    GeneralOption goption = (GeneralOption) option;
                    currentIsModifyProcInstTitle = goption.getValueByKey("isModifyProcInstTitle", "false").equals("true");
                }
            }
            // On an existing instance at the Start activity, title, urgency and importance are set
            // both on the in-memory process instance and in storage before the engine runs.
            if (currentWfContext.getFormAction().equals(WorkflowformAction.NoInstance) == false && ActivityType.Start.toString().equals(currentWfContext.getCurrentActivity().getActivityType())) {
                //发起节点或有权限，可以修改流程标题
                String urgency = WebHelper.query("Urgency", "");
                String importance = WebHelper.query("Importance", "");
                currentWfContext.getCurrentProcessInstance().setWorkflowTitle(getWorkflowTitle());
                currentWfContext.getCurrentProcessInstance().setUrgency(urgency);
                currentWfContext.getCurrentProcessInstance().setImportance(importance);
                WorkflowHelper.updateProcessInstanceUrgencyTitle(getWorkflowTitle(), urgency, importance, getCurrentWorkflowInstinceId());
                if (DebugUtil.isDebug)
                    DebugUtil.addHereCostTime("updateProcessInstanceUrgencyTitle", request);
            } else if (currentWfContext.getFormAction().equals(WorkflowformAction.NoInstance) == false && currentIsModifyProcInstTitle && StringUtil.isNotEmpty(getWorkflowTitle()) && !currentWfContext.getCurrentProcessInstance().getWorkflowTitle().equalsIgnoreCase(getWorkflowTitle())) {
                // At any other activity of an existing instance, only the title is stored. This
                // needs the permission flag above, a non-empty new title and a title that differs
                // from the current one ignoring case; for example, "Leave" versus "leave" does not
                // update.
                WorkflowHelper.updateProcessInstanceTitle(getWorkflowTitle(), getCurrentWorkflowInstinceId());
                if (DebugUtil.isDebug)
                    DebugUtil.addHereCostTime("updateProcessInstanceTitle", request);
            }

            // The engine performs the transition; stamps are saved only after it returns, so a
            // failing transition leaves no stamp records once the transaction rolls back.
            engine.excute(choice, currentWfContext);
            //持久化盖章
            saveStamp(request, response);
            //起草或待办事件	-（提交流程请求）--结束

        } catch (RuntimeException ex) {
            // Writes the failure JSON and rolls back, then returns so the success response below
            // is not written as well.
            responseCatchException(request, response, ex);
            return;
        }
        // Reached only when no runtime exception occurred and no earlier validation returned.
        String jsonResult = JsonHelper.outResult(true, "提交成功");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 统一异常捕获方法
     *
     */
    private void responseCatchException(HttpServletRequest request, HttpServletResponse response, Exception ex) {
        // The full exception text is logged first, then used as the default failure message.
        LogUtil.writeLog(ex.toString(), this.getClass());
        String errMsg = ex.toString();
        String jsonResult = JsonHelper.outResult(false, "提交失败：" + errMsg);
        //从后端返回的我的异常需要处理
        int index = errMsg.indexOf(StringUtil.errMsgSymbol);
        boolean isMyErrMsg = index > -1;
        if (isMyErrMsg) {
            String msg = errMsg.substring(index + 1).replaceAll(StringUtil.errMsgSymbol, "");
            jsonResult = JsonHelper.outResult(false, "提交失败：" + msg);

        }
        //设置事务为回滚
        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 当前环节驳回且直送至主流程
     *
     */
    @Transactional
    @RequestMapping("rejectToMainWorkflow")
    public void rejectToMainWorkflow(HttpServletRequest request, HttpServletResponse response) {

        // The sub-workflow task id is kept here because currentWfContext is later swapped for the
        // main workflow's context and this id has to travel with the reject.
        String subWorkflowTaskId = getTaskId();
        // As in the send path, a missing, completed or invalid task stops the reject before any
        // context is loaded.
        TaskInstance t = taskInstanceService.getModelByTaskId(getTaskId());
        //如果当前任务是驳回直送主流程,可能TaskInstance 已不存在或isValid = false
        if (t == null || t.getTaskState() == TaskState.Completed.getValue() || !t.getIsValid()) {
            String jsonResult = JsonHelper.outResult(false, "待办任务已关闭或已经处理完毕，请刷新页面！");
            JsonHelper.write(response, jsonResult);
            return;
        }
        //驳回选择的节点,json对象
        String hidSelectedActivityType = WfWebHelper.query("hidSelectedActivityType");
        //驳回选择节点的处理人,json对象
        String hidSelectUsers = WfWebHelper.query("hidSelectUsers");
        //意见
        String hidOpinion = WfWebHelper.query("hidOpinion");

        // Loads the sub-workflow's context and form; the reject type read next comes from the
        // sub-workflow's current activity, with a blank value treated as flowmap.
        loadProcessForm();
        //① 本节点驳回方式
        String rejectBackType = StringUtil.isNullOrWhiteSpace(currentWfContext.getCurrentActivity().getRejectBackType()) ? RejectBackType.flowmap.toString() : currentWfContext.getCurrentActivity().getRejectBackType();
        boolean isRejectMainWorkflow = true;
        //②当前子流程实例
        ProcessInstance processInstance = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(t.getWorkflowInstanceId());
        //主流程实例id
        String mainWiid = processInstance.getMainWorkflowInstanceId();
        processInstance.getMainActivityInstanceId();
        t.getAppId();
        // Finds the running main-workflow activity instance that hosts this sub-workflow instance;
        // without it there is nowhere to reject to, so the request ends with an error.
        ActivityInstance actInst = AppUtil.getBean(IActivityInstanceService.class).getModelDoingByWiidSubWiid(mainWiid, processInstance.getWorkflowInstanceId());
        if (actInst == null) {
            String jsonResult = JsonHelper.outResult(false, "驳回主流程失败，找不到子流程节点实例");
            JsonHelper.write(response, jsonResult);
            return;
        }

        // Lists the main workflow's tasks at that hosting activity. get(0) needs at least one
        // entry, and when there are several, the first one stands for the whole activity.
        List<TaskInstance> listMainTask = taskInstanceService.getTaskInstanceListByWiidActivityCode(mainWiid, false, actInst.getActivityCode());
        //如果包含多个任务,则取第一个
        t = listMainTask.get(0);
        // From here on the context is the main workflow's, loaded for the current user through the
        // chosen main task. The reject flag and sub-workflow task id are added to it so the engine
        // treats this as a sub-to-main reject.
        currentWfContext = WorkflowHelper.getWorkflowContextOnTodo(WebHelper.getCurrentUser(), t.getTaskId());
        //设置子流程驳回主流程的标志
        currentWfContext.setIsRejectMainWorkflow(isRejectMainWorkflow);
        currentWfContext.setSubWorkflowTaskId(subWorkflowTaskId);
        setcurrentWfContext(currentWfContext);
        //构造选择节点
        Command command = RejectBackType.valueOf(rejectBackType).equals(RejectBackType.direct) ? Command.RejectDirectMainWorkflow : Command.Reject;
        List<ChoiceActivity> listChoiceActivity = new ArrayList<ChoiceActivity>();
        // Used only as the fallback entry when the selection produces no groups; it already
        // carries the reject type, sub-workflow task id, flag, command and opinion.
        ChoiceActivity choiceActivity = new ChoiceActivity();
        choiceActivity.setRejectBackType(RejectBackType.valueOf(rejectBackType));
        //标识主流程驳回
        choiceActivity.setSubWorkflowTaskId(subWorkflowTaskId);
        //设置子流程驳回主流程的标志
        choiceActivity.setIsRejectMainWorkflow(isRejectMainWorkflow);

        choiceActivity.setCommand(command);
        //活动意见
        choiceActivity.setOpinion(hidOpinion);
        //取选择节点

        String selectedActivityType = hidSelectedActivityType;
        // Only emptiness of the selected activity parameter is checked; the target activities
        // themselves are taken from the actor selection below.
        if (selectedActivityType.equals("")) {
            String jsonResult = JsonHelper.outResult(false, "请选择驳回环节！");
            JsonHelper.write(response, jsonResult);
            return;
        }
        //取选择节点的参与者
        String selectedActorJson = hidSelectUsers;
        // An empty string or an empty JSON array both mean no receiver was chosen.
        if (selectedActorJson.equals("") || selectedActorJson.equals("[]")) {
            String jsonResult = JsonHelper.outResult(false, "您没有选择驳回接收人！");
            JsonHelper.write(response, jsonResult);
            return;
        }
        try {
            List<SelectedActorItem> listActorItem = JsonHelper.jsonArrToObject(selectedActorJson, SelectedActorItem.class);
            if (listActorItem.size() > 0) {
                // Collects distinct activity ids in first-seen order. For example, items (A,u1),
                // (B,u2), (A,u3) give groups [A,B], and later A receives u1 and u3 while B
                // receives u2.
                List<String> dataGroupActivity = new ArrayList<String>();
                for (SelectedActorItem l : listActorItem) {
                    if (!dataGroupActivity.contains(l.getActivityId())) {
                        dataGroupActivity.add(l.getActivityId());
                    }
                }
                for (String g : dataGroupActivity) {
                    // Each group gets its own ChoiceActivity with the same reject type,
                    // sub-workflow marker, command and opinion as the fallback item.
                    choiceActivity = new ChoiceActivity();
                    ActivityInfo activityData = null;
                    choiceActivity.setRejectBackType(RejectBackType.valueOf(rejectBackType));
                    //标识主流程驳回
                    choiceActivity.setSubWorkflowTaskId(subWorkflowTaskId);
                    //设置子流程驳回主流程的标志
                    choiceActivity.setIsRejectMainWorkflow(isRejectMainWorkflow);

                    choiceActivity.setCommand(command);
                    //活动意见
                    choiceActivity.setOpinion(hidOpinion);
                    // The activity is looked up in the main workflow's definition, because the
                    // context was replaced above. It is attached only when the match is an
                    // Activity instance; otherwise the item carries null.
                    List<ActivityInfo> listActivity = currentWfContext.getCurrentWorkflowInfo().getActivityList();
                    for (ActivityInfo a : listActivity) {
                        if (a.getActivityId().equals(g)) {
                            activityData = a;
                            break;
                        }
                    }
                    choiceActivity.setActivity((activityData instanceof Activity) ? activityData : null);
                    List<IUser> listUser = new ArrayList<IUser>();
                    List<SelectedActorItem> data = new ArrayList<SelectedActorItem>();
                    for (SelectedActorItem a : listActorItem) {
                        if (a.getActivityId().equals(g)) {
                            data.add(a);
                        }
                    }
                    for (SelectedActorItem item : data) {
                        IUser user = item.getIUser();
                        listUser.add(user);
                    }

                    choiceActivity.setListUser(listUser);
                    listChoiceActivity.add(choiceActivity);

                }
            }
            // Ensures the engine always receives at least one ChoiceActivity.
            if (listChoiceActivity.isEmpty())
                listChoiceActivity.add(choiceActivity);

            //活动意见追加到taskinstance
            currentWfContext.getCurrentTaskInstance().setOpinion(hidOpinion);
            // A plain log line is attached to the task; the direct reject type gets its own text,
            // and every other type uses the flowmap wording.
            String logs = "按流程图执行驳回主流程";
            if (rejectBackType.equalsIgnoreCase(RejectBackType.direct.toString())) {
                logs = "直来直往驳回主流程";
            }
            //常规日志详情追加到taskinstance
            currentWfContext.getCurrentTaskInstance().setLogs(logs);
            Choice choice = new Choice();
            choice.setListChoiceActivity(listChoiceActivity);

            IWorkflowEngineRunner engine = new WorkflowEngineRunner();
            // The sub-workflow form's handlers are registered under these method names, so the
            // engine can call back into the form as it enters and leaves activities during this
            // run.
            engine.addEnterRunEvent(processForm, "onEnterRunEvent");
            engine.addEnterActivityEvent(processForm, "onEnterActivityEvent");
            engine.addExitActivityEvent(processForm, "onExitActivityEvent");
            engine.addEnterNextActivityEvent(processForm, "onEnterNextActivityEvent");
            engine.addExitNextActivityEvent(processForm, "onExitNextActivityEvent");
            choice.setCommand(command);
            // Failure here is signalled by an exception caught below; the returned success flag
            // does not change the response.
            engine.excute(choice, currentWfContext).getSuccess();
        } catch (Exception ex) {
            responseCatchException(request, response, ex);
            return;
        }

        String jsonResult = JsonHelper.outResult(true, "驳回成功！");
        JsonHelper.write(response, jsonResult);

    }

    /**
     * 当前环节驳回
     *
     */
    @Transactional
    @RequestMapping("rejectWorkflow")
    public void rejectWorkflow(HttpServletRequest request, HttpServletResponse response) {

        // The task must still exist, be open and be valid; otherwise the user is told to refresh
        // and nothing is loaded.
        TaskInstance t = taskInstanceService.getModelByTaskId(getTaskId());
        //如果当前任务是驳回直送主流程,可能TaskInstance 已不存在或isValid = false
        if (t == null || t.getTaskState() == TaskState.Completed.getValue() || !t.getIsValid()) {
            String jsonResult = JsonHelper.outResult(false, "待办任务已关闭或已经处理完毕，请刷新页面！");
            JsonHelper.write(response, jsonResult);
            return;
        }
        //驳回选择的节点,json对象
        String hidSelectedActivityType = WfWebHelper.query("hidSelectedActivityType");
        //驳回选择节点的处理人,json对象
        String hidSelectUsers = WfWebHelper.query("hidSelectUsers");
        //意见
        String hidOpinion = WfWebHelper.query("hidOpinion");

        // The reject type comes from the current activity, defaulting to flowmap when blank. It
        // decides between RejectDirect and Reject for the Choice and for every item.
        loadProcessForm();
        //① 本节点驳回方式
        String rejectBackType = StringUtil.isNullOrWhiteSpace(currentWfContext.getCurrentActivity().getRejectBackType()) ? RejectBackType.flowmap.toString() : currentWfContext.getCurrentActivity().getRejectBackType();

        //构造选择节点
        List<ChoiceActivity> listChoiceActivity = new ArrayList<ChoiceActivity>();
        // Fallback item used only when the selection produces no activity groups.
        ChoiceActivity choiceActivity = new ChoiceActivity();

        choiceActivity.setRejectBackType(RejectBackType.valueOf(rejectBackType));
        choiceActivity.setCommand(choiceActivity.getRejectBackType().equals(RejectBackType.direct) ? Command.RejectDirect : Command.Reject);
        //取选择节点

        String selectedActivityType = hidSelectedActivityType;
        // Only emptiness is checked; the actual targets come from the actor selection.
        if (selectedActivityType.equals("")) {
            String jsonResult = JsonHelper.outResult(false, "请选择驳回环节！");
            JsonHelper.write(response, jsonResult);
            return;
        }
        //取选择节点的参与者
        String selectedActorJson = hidSelectUsers;
        // An empty string or "[]" means no receiver was selected.
        if (selectedActorJson.equals("") || selectedActorJson.equals("[]")) {
            String jsonResult = JsonHelper.outResult(false, "您没有选择驳回接收人！");
            JsonHelper.write(response, jsonResult);
            return;
        }
        try {
            List<SelectedActorItem> listActorItem = JsonHelper.jsonArrToObject(selectedActorJson, SelectedActorItem.class);
            if (listActorItem.size() > 0) {
                // Same grouping as the main-workflow reject: one ChoiceActivity for each distinct
                // activity id in first-seen order, holding every user chosen for that activity.
                List<String> dataGroupActivity = new ArrayList<String>();
                for (SelectedActorItem l : listActorItem) {
                    if (!dataGroupActivity.contains(l.getActivityId())) {
                        dataGroupActivity.add(l.getActivityId());
                    }
                }
                for (String g : dataGroupActivity) {
                    choiceActivity = new ChoiceActivity();
                    ActivityInfo activityData = null;
                    choiceActivity.setRejectBackType(RejectBackType.valueOf(rejectBackType));
                    choiceActivity.setCommand(choiceActivity.getRejectBackType().equals(RejectBackType.direct) ? Command.RejectDirect : Command.Reject);
                    // The target activity is resolved from the current workflow's definition and
                    // attached only if it is an Activity instance.
                    List<ActivityInfo> listActivity = currentWfContext.getCurrentWorkflowInfo().getActivityList();
                    for (ActivityInfo a : listActivity) {
                        if (a.getActivityId().equals(g)) {
                            activityData = a;
                            break;
                        }
                    }
                    choiceActivity.setActivity((activityData instanceof Activity) ? activityData : null);
                    List<IUser> listUser = new ArrayList<IUser>();
                    List<SelectedActorItem> data = new ArrayList<SelectedActorItem>();
                    for (SelectedActorItem a : listActorItem) {
                        if (a.getActivityId().equals(g)) {
                            data.add(a);
                        }
                    }
                    for (SelectedActorItem item : data) {
                        IUser user = item.getIUser();
                        listUser.add(user);
                    }

                    choiceActivity.setListUser(listUser);
                    listChoiceActivity.add(choiceActivity);

                }
            }
            // Guarantees a non-empty item list for the engine.
            if (listChoiceActivity.isEmpty())
                listChoiceActivity.add(choiceActivity);

            //活动意见追加到taskinstance
            currentWfContext.getCurrentTaskInstance().setOpinion(hidOpinion);
            Choice choice = new Choice();
            choice.setListChoiceActivity(listChoiceActivity);
            IWorkflowEngineRunner engine = new WorkflowEngineRunner();
            // Registers the form's event handlers by method name so form logic runs during the
            // reject transition.
            engine.addEnterRunEvent(processForm, "onEnterRunEvent");
            engine.addEnterActivityEvent(processForm, "onEnterActivityEvent");
            engine.addExitActivityEvent(processForm, "onExitActivityEvent");
            engine.addEnterNextActivityEvent(processForm, "onEnterNextActivityEvent");
            engine.addExitNextActivityEvent(processForm, "onExitNextActivityEvent");
            // The Choice command is derived the same way as each item's, so the two always agree.
            choice.setCommand((RejectBackType.valueOf(rejectBackType).equals(RejectBackType.direct) ? Command.RejectDirect : Command.Reject));

            engine.excute(choice, currentWfContext).getSuccess();
        } catch (Exception ex) {
            responseCatchException(request, response, ex);
            return;
        }

        String jsonResult = JsonHelper.outResult(true, "驳回成功！");
        JsonHelper.write(response, jsonResult);

    }

    /**
     * 保存流程表单
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("saveWorkflow")
    public void saveWorkflow(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Set in both branches after a successful save; the message depends on whether a new draft
        // was created.
        String jsonResult = "";
        try {
            //取流程上下文
            loadProcessForm();
            WfWebHelper.query("WorkflowTitle");
            // Urgency and importance default to empty strings when not posted.
            String urgency = WebHelper.query("Urgency", "");
            String importance = WebHelper.query("Importance", "");
            // Unlike the send path, the form is saved here without checking the activity's edit
            // permission or the form type.
            processForm.saveForm();
            // With no instance yet, saving creates one in Draft state with a new sheet number, the
            // form's business key, and the posted title, urgency and importance.
            if (getWorkflowformAction().equals(WorkflowformAction.NoInstance)) {
                //生成流程编号
                currentWfContext.getCurrentProcessInstance().setSheetId(SheetNumberGenerator.getSheetId(getAppId()));

                currentWfContext.getCurrentProcessInstance().setBusinessKey(processForm.getBusinessKey());
                //草稿狀態
                currentWfContext.getCurrentProcessInstance().setWorkflowInstanceState(WorkflowInstanceState.Draft.getIntValue());

                //流程标题
                currentWfContext.setFormTitle(getWorkflowTitle());
                currentWfContext.getCurrentProcessInstance().setUrgency(urgency);
                currentWfContext.getCurrentProcessInstance().setImportance(importance);

                // The current user is put in a list for the current activity; the Choice passed to
                // the engine carries the Approval command.
                IUser u = WfWebHelper.getCurrentUser();
                List<ChoiceActivity> listChoiceActivity = new ArrayList<ChoiceActivity>();
                List<IUser> listUser = new ArrayList<IUser>();
                listUser.add(u);
                ChoiceActivity choiceActivity = new ChoiceActivity();
                choiceActivity.setActivity(currentWfContext.getCurrentActivity());
                choiceActivity.setListUser(listUser);

                //构造选择项活动实体列表
                Choice choice = new Choice();

                choice.setCommand(Command.Approval);
                choice.setListChoiceActivity(listChoiceActivity);

                IWorkflowEngineRunner engine = new WorkflowEngineRunner();
                // Persists the new draft instance through the engine's saveNewInstance rather than
                // running a transition.
                engine.saveNewInstance(choice, currentWfContext);
            } else {
                // For an existing instance the engine is not called; only header fields are
                // updated.
                boolean currentIsModifyProcInstTitle = false;
                if (getWorkflowformAction().equals(WorkflowformAction.Todo)) {
                    //从本环节的option获得
                    IOption option = currentWfContext.getCurrentActivity().getAdvancedImplOption(OptionType.general);
                    if (option != null) {
                        GeneralOption goption = (GeneralOption) option;
                        currentIsModifyProcInstTitle = goption.getValueByKey("isModifyProcInstTitle", "false").equals("true");
                    }
                }
                // At the Start activity, title, urgency and importance are all stored. Elsewhere
                // only the title is stored, and only when the activity's general option
                // isModifyProcInstTitle is "true"; no comparison with the old title is made here.
                if (ActivityType.Start.toString().equals(currentWfContext.getCurrentActivity().getActivityType())) {
                    WorkflowHelper.updateProcessInstanceUrgencyTitle(getWorkflowTitle(), urgency, importance, getCurrentWorkflowInstinceId());
                }
                //发起节点或有权限，可以修改流程标题
                else if (currentIsModifyProcInstTitle)
                    WorkflowHelper.updateProcessInstanceTitle(getWorkflowTitle(), getCurrentWorkflowInstinceId());
            }
            //持久化盖章
            saveStamp(request, response);
        } catch (Exception ex) {
            responseCatchException(request, response, ex);
            return;
        }

        // Reads the action again from the request, so the message matches the branch taken above.
        if (getWorkflowformAction().equals(WorkflowformAction.NoInstance))
            jsonResult = JsonHelper.outResult(true, "已成功保存到草稿箱");
        else
            jsonResult = JsonHelper.outResult(true, "保存成功");
        JsonHelper.write(response, jsonResult);

    }

    /**
     * 作废流程表单
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("invalidWorkflow")
    public void invalidWorkflow(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Loads the context and form used for the invalidation and its event hooks; the opinion
        // comes from the Opinion parameter, not hidOpinion.
        loadProcessForm();
        //意见
        String hidOpinion = WfWebHelper.query("Opinion");
        try {
            List<ChoiceActivity> listChoiceActivity = new ArrayList<ChoiceActivity>();
            ChoiceActivity choiceActivity = new ChoiceActivity();
            List<ActivityInfo> listActInfos = currentWfContext.getCurrentWorkflowInfo().getActivityList();

            // The first End activity in the definition becomes the target; if the definition has
            // none, the item is sent with a null activity.
            ActivityInfo act = null;
            for (ActivityInfo a : listActInfos) {
                if (ActivityType.End.toString().equals(a.getActivityType())) {
                    act = a;
                    break;
                }
            }
            choiceActivity.setActivity(act);
            choiceActivity.setCommand(Command.Invalid);
            listChoiceActivity.add(choiceActivity);

            Choice choice = new Choice();
            // The Choice names the activity instance, task instance and workflow instance being
            // closed, so the engine knows what the Invalid command applies to.
            choice.setFromActivityInstance(currentWfContext.getCurrentActivityInstance());
            choice.setFromTaskInstance(currentWfContext.getCurrentTaskInstance());
            choice.setWorkflowInstanceId(currentWfContext.getCurrentWorkflowInstinceId());
            choice.setListChoiceActivity(listChoiceActivity);

            choice.setCommand(Command.Invalid);

            //活动意见追加到taskinstance
            currentWfContext.getCurrentTaskInstance().setOpinion(hidOpinion);

            IWorkflowEngineRunner engine = new WorkflowEngineRunner();
            // Registers the form's handlers so its logic runs while the instance is being
            // invalidated.
            engine.addEnterRunEvent(processForm, "onEnterRunEvent");
            engine.addEnterActivityEvent(processForm, "onEnterActivityEvent");
            engine.addExitActivityEvent(processForm, "onExitActivityEvent");
            engine.addEnterNextActivityEvent(processForm, "onEnterNextActivityEvent");
            engine.addExitNextActivityEvent(processForm, "onExitNextActivityEvent");
            engine.excute(choice, currentWfContext);
        } catch (RuntimeException ex) {
            responseCatchException(request, response, ex);
            return;
        }
        String jsonResult = JsonHelper.outResult(true, "工单已作废！");
        JsonHelper.write(response, jsonResult);

    }

    /**
     * 审批人撤回
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("withdrawWorkflow")
    public void withdrawWorkflow(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The API bean is looked up by the name WorkflowAPI from the application context for this
        // call only.
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        String wiid = WebHelper.query("wiid");
        String hidOpinion = WfWebHelper.query("Opinion");

        IUser loginUser = WebHelper.getCurrentUser();
        StringBuilder msg = new StringBuilder();
        try {
            // The enactment manager writes its explanation into msg and returns a result whose
            // success flag and message are sent back as they are.
            boolean suucess = WorkflowAPI.getWorkflowEnactmentManager().withdrawWorkflow(wiid, hidOpinion, loginUser.getUserId(), msg).getSuccess();
            String jsonResult = JsonHelper.outResult(suucess, msg.toString());
            JsonHelper.write(response, jsonResult);
        } catch (Exception e) {
            LogUtil.writeLog(e.toString(), this.getClass());
            // Any exception is logged and rolled back, and the user sees a generic withdraw-failed
            // message rather than the exception text.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            String jsonResult = JsonHelper.outResult(false, "撤回失败");
            JsonHelper.write(response, jsonResult);
        }
    }

    /**
     * 撤回到发起环节
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("withdrawWorkflowToStart")
    public void withdrawWorkflowToStart(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Same lookup as in withdrawWorkflow; the difference is that the manager is asked to
        // withdraw the instance back to its start activity.
        IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        String wiid = WebHelper.query("wiid");
        String hidOpinion = WfWebHelper.query("Opinion");


        IUser loginUser = WebHelper.getCurrentUser();
        StringBuilder msg = new StringBuilder();
        try {
            // The manager fills msg, and the success flag and text are returned to the caller
            // unchanged.
            boolean suucess = WorkflowAPI.getWorkflowEnactmentManager().withdrawWorkflowToStart(wiid, hidOpinion, loginUser.getUserId(), msg).getSuccess();
            String jsonResult = JsonHelper.outResult(suucess, msg.toString());
            JsonHelper.write(response, jsonResult);
        } catch (Exception e) {
            LogUtil.writeLog(e.toString(), this.getClass());
            // Failure handling matches withdrawWorkflow: log, roll back, and a generic message.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            String jsonResult = JsonHelper.outResult(false, "撤回失败");
            JsonHelper.write(response, jsonResult);
        }
    }

    /**
     * 转办工作流
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("sendReferredWorkflow")
    public void sendReferredWorkflow(HttpServletRequest request, HttpServletResponse response) {
        // hidSelectUsers is a JSON array of users deserialized as BpmUser; hidOpinion becomes the
        // transfer opinion.
        String usersStr = WfWebHelper.query("hidSelectUsers");
        String opinion = WfWebHelper.query("hidOpinion");

        String jsonResult = "";
        //取流程上下文
        setcurrentWfContext(WfWebHelper.getWorkflowContext());
        // A blank user list stops the transfer before the engine is called.
        if (StringUtil.isNullOrWhiteSpace(usersStr)) {
            jsonResult = JsonHelper.outResult(false, "转办失败，请选择要转办的用户");
            JsonHelper.write(response, jsonResult);
            return;
        }
        List<IUser> listUser = JsonHelper.jsonArrToObject(usersStr, BpmUser.class);
        StringBuilder returnMsg = new StringBuilder();
        TaskInstance taskInstance = currentWfContext.getCurrentTaskInstance();
        IWorkflowEngineRunner engine = new WorkflowEngineRunner();
        // The engine reassigns the current task to the listed users. On failure its explanation
        // arrives in returnMsg and is returned as the message.
        boolean isSuccess = engine.excuteReferred(currentWfContext, taskInstance, opinion, listUser, returnMsg);
        if (isSuccess) {
            jsonResult = JsonHelper.outResult(true, "转办成功");
            JsonHelper.write(response, jsonResult);
        } else {
            jsonResult = JsonHelper.outResult(false, returnMsg.toString());
            JsonHelper.write(response, jsonResult);
        }
    }

    /**
     * 发送传阅任务
     *
     * @param request  请求
     * @param response 响应
     */
    @Transactional
    @RequestMapping("sendCirculatedWorkflow")
    public void sendCirculatedWorkflow(HttpServletRequest request, HttpServletResponse response) {
        // The renames are plain text replacements across the whole JSON string, so every
        // occurrence of dpid or dpname, including any inside values, becomes orgid or orgname
        // before parsing.
        String usersStr = WfWebHelper.query("hidSelectUsers").replace("dpid", "orgid").replace("dpname", "orgname");

        String opinion = WfWebHelper.query("hidOpinion");

        String jsonResult = "";
        //取流程上下文
        setcurrentWfContext(WfWebHelper.getWorkflowContext());
        // A blank selection stops circulation before anything is parsed.
        if (StringUtil.isNullOrWhiteSpace(usersStr)) {
            jsonResult = JsonHelper.outResult(false, "传阅失败，请选择要传阅的用户");
            JsonHelper.write(response, jsonResult);
            return;
        }
        StringBuilder returnMsg = new StringBuilder();
        List<IUser> listUser = JsonHelper.jsonArrToObject(usersStr, BpmUser.class);

        for (IUser iUser : listUser) {
            // Every parsed user gets status 1 before the engine creates the circulated tasks.
            iUser.setStatus(1);
        }

        TaskInstance taskInstance = currentWfContext.getCurrentTaskInstance();
        IWorkflowEngineRunner engine = new WorkflowEngineRunner();
        // The engine creates circulated copies of the current task for the listed users; on
        // failure returnMsg holds its reason.
        boolean isSuccess = engine.excuteCirculated(currentWfContext, taskInstance, opinion, listUser, returnMsg);
        if (isSuccess) {
            jsonResult = JsonHelper.outResult(true, "传阅成功");

        } else {
            // The engine's message is followed by the fixed failure text.
            jsonResult = JsonHelper.outResult(false, returnMsg.toString() + "传阅失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 传阅任务已审阅,完毕
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("setDoneCirculated")
    public void setDoneCirculated(HttpServletRequest request, HttpServletResponse response) {

        // Accepts one task id or a comma-separated list.
        String taskId = WfWebHelper.query("taskId");
        boolean success = true;
        if (taskId.indexOf(",") > -1) {
            String[] arr = taskId.split(",");
            for (String id : arr) {
                IWorkflowEngineRunner engine = new WorkflowEngineRunner();
                // The engine call is placed before && success so every id is processed even after
                // a failure. For example, ids "a,b" where a fails and b succeeds still mark b, and
                // the overall result is false.
                success = engine.setDoneCirculated(id) && success;
            }
        } else {
            IWorkflowEngineRunner engine = new WorkflowEngineRunner();
            // A single id needs no splitting; its result is the whole result.
            success = engine.setDoneCirculated(taskId);
        }

        String jsonResult = "";
        if (success) {
            jsonResult = JsonHelper.outResult(true, "审阅成功");
        } else {
            jsonResult = JsonHelper.outResult(false, "审阅失败");
        }
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 传阅任务标记未读
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("setUnDoneCirculated")
    public void setUnDoneCirculated(HttpServletRequest request, HttpServletResponse response) {

        // taskId may be a comma-separated list; isHiTask equal to "1" (ignoring case) selects the
        // setHiUnDoneCirculated variant for each id.
        String taskId = WfWebHelper.query("taskId");
        String isHiTask = WfWebHelper.query("isHiTask");
        String jsonResult = "";
        boolean success = true;
        if (taskId.indexOf(",") > -1) {
            String[] arr = taskId.split(",");
            for (String id : arr) {
                // Each id is reset with the same arguments, 0 and an empty string, whichever
                // variant is chosen.
                if (isHiTask.equalsIgnoreCase("1")) {
                    WorkflowCountHelper.setHiUnDoneCirculated(id, 0, "");
                } else
                    WorkflowCountHelper.setUnDoneCirculated(id, 0, "");
            }
        } else {
            if (isHiTask.equalsIgnoreCase("1")) {
                WorkflowCountHelper.setHiUnDoneCirculated(taskId, 0, "");
            } else
                WorkflowCountHelper.setUnDoneCirculated(taskId, 0, "");
        }

        // success starts true and is never changed in this method, so the response reports success
        // unless one of the calls throws.
        if (success) {
            jsonResult = JsonHelper.outResult(true, "标记为未阅成功");
        } else {
            jsonResult = JsonHelper.outResult(false, "标记为未阅失败");
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 锁定或解锁任务
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("taskclaim")
    public void taskclaim(HttpServletRequest request, HttpServletResponse response) {
        String jsonResult = "";
        try {

            String taskId = WebHelper.query("taskId");
            // isUnClaim chooses between unlocking and locking, and also picks the wording of the
            // reply.
            boolean isUnClaim = WebHelper.queryBoolean("isUnClaim");
            String msg = isUnClaim ? "解锁任务" : "锁定任务";
            // The work task manager returns whether the claim or unclaim succeeded; a
            // RuntimeException's message is returned as the failure text instead.
            boolean isSucces = WorkflowAPI.getWorkTaskManager().taskclaimOrTaskunclaim(taskId, isUnClaim);
            jsonResult = JsonHelper.outResult(isSucces, isSucces ? msg + "成功" : msg + "失败");
        } catch (RuntimeException ex) {
            jsonResult = JsonHelper.outResult(false, ex.getMessage());
        }
        JsonHelper.write(response, jsonResult);

    }

    /**
     * 保存印章
     *
     * @param request
     * @param response
     */
    @Transactional
    public void saveStamp(HttpServletRequest request, HttpServletResponse response) {
        // hidSeal holds a JSON array of SealInstance records; when it is blank, no seal is
        // written.
        String hidSeal = WfWebHelper.query("hidSeal");
        if (StringUtil.isNullOrWhiteSpace(hidSeal) == false) {
            List<SealInstance> list = JsonHelper.jsonArrToObject(hidSeal, SealInstance.class);
            for (SealInstance inst : list) {
                // Each seal is tied to the current workflow instance and given the current time,
                // so currentWfContext must already be set.
                inst.setLogTime(DateUtil.getCurrentDate());
                inst.setEntityId(currentWfContext.getCurrentWorkflowInstinceId());
                // A path under 2000 characters is cut down to the text after its last '/'; for
                // example, "/upload/seal/a.png" becomes "a.png". A longer value is treated as
                // inline image data, moved into stampImg, and replaced by the data URI prefix.
                if (inst.getSealImgpath().length() < 2000) {
                    inst.setSealImgpath(inst.getSealImgpath().substring(inst.getSealImgpath().lastIndexOf('/') + 1));

                } else {
                    inst.setStampImg(inst.getSealImgpath());
                    inst.setSealImgpath("data:image/png;base64,");
                }
                // The client address, operator identity, tenant and usage time all come from the
                // current request and logged-in user, overwriting whatever the client sent.
                inst.setIPAddress(request.getRemoteAddr());
                inst.setLogType("0");
                // The validity end is set nine months after the current date.
                inst.setValidEndTime(DateUtils.addMonths(DateUtil.getCurrentDate(), 9));
                inst.setOperatorId(WfWebHelper.getCurrentUser().getUserId());
                inst.setTenantId(WfWebHelper.getCurrentUser().getTenantId());
                inst.setOperatorRealName(WfWebHelper.getCurrentUser().getRealName());
                inst.setOperatype("workflow");
                inst.setSealUseTime(DateUtil.getCurrentDate());
                inst.setStampIsEnable(true);
                // A null id or the empty Guid marks a new seal: it gets a fresh id, the current
                // activity code and a fresh check code before being inserted.
                if (inst.getSealInstanceId() == null || inst.getSealInstanceId().equals(Guid.getEmpty())) {
                    inst.setSealInstanceId(Guid.getGuid());
                    inst.setActivityCode(currentWfContext.getCurrentActivity().getActivityCode());
                    inst.setCheckCode(Guid.getGuid(true));
                    sealInstanceService.insert(inst);
                } else {
                    // 只更新本流程实例当前环节、本人已盖的签章（以库中记录为准）
                    SealInstance stored = sealInstanceService.getModel(inst.getSealInstanceId());
                    // entityId and operatorId were just overwritten with the current instance and
                    // user. The check therefore compares the stored record with the current
                    // instance, the current user and the current activity code, and any mismatch
                    // skips the update silently.
                    if (stored != null && inst.getEntityId().equals(stored.getEntityId()) && inst.getOperatorId().equals(stored.getOperatorId())
                            && inst.getActivityCode().equals(stored.getActivityCode()) && inst.getActivityCode().equals(currentWfContext.getCurrentActivity().getActivityCode()))
                        sealInstanceService.update(inst);
                }
            }
        }
    }

    /**
     * 选择分发人
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping("taskdisterSelect")
    public ModelAndView taskdisterSelect(HttpServletRequest request, HttpServletResponse response) {
        // taskId and wiid are passed into the view unchanged together with the current user; the
        // view name is taskdisterSelect under /workflow/userControls/.
        String taskId = WebHelper.query("taskId");
        String wiid = WebHelper.query("wiid");
        String path = "/workflow/userControls/";
        return new ModelAndView(path + "taskdisterSelect").addObject("currentUser", WfWebHelper.getCurrentUser())
                .addObject("wiid", wiid).addObject("taskId", taskId);
    }

    /**
     * 发送任务分发窗口
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping("openSendTaskdisterDailog")
    public ModelAndView openTtaskdisterDailog(HttpServletRequest request, HttpServletResponse response) {
        // Same model as taskdisterSelect, but rendered with the openSendTaskdisterDailog view.
        String taskId = WebHelper.query("taskId");
        String wiid = WebHelper.query("wiid");
        String path = "/workflow/userControls/";
        return new ModelAndView(path + "openSendTaskdisterDailog").addObject("currentUser", WfWebHelper.getCurrentUser())
                .addObject("wiid", wiid).addObject("taskId", taskId);
    }

    /**
     * 发送任务分发
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("taskdisterSender")
    public void taskdisterSender(HttpServletRequest request, HttpServletResponse response) {
        String taskId = WebHelper.query("taskId");
        String actorJson = WebHelper.query("actorJson");

        // Checks run in order: actor JSON present, task id present, task valid, then the parsed
        // user list non-empty; the first failure ends the request.
        if (StringUtil.isEmpty(actorJson)) {
            String jsonResult = JsonHelper.outResult(false, "请选择要分发的用户");
            JsonHelper.write(response, jsonResult);
            return;
        }
        if (StringUtil.isEmpty(taskId)) {
            String jsonResult = JsonHelper.outResult(false, "任务ID不能为空");
            JsonHelper.write(response, jsonResult);
            return;
        }
        List<TextValue> listUser = JsonHelper.jsonArrToObject(actorJson, TextValue.class);
        taskInstanceService.getModelByTaskId(taskId);
        // The task must exist and still be valid; a missing or invalidated task gets the
        // already-handled message.
        TaskInstance taskTemp = taskInstanceService.getModelByTaskId(taskId);
        if (taskTemp == null || !taskTemp.getIsValid()) {

            String jsonResult = JsonHelper.outResult(false, "任务已被处理或已失效");
            JsonHelper.write(response, jsonResult);
            return;
        }
        if (CollectionUtil.isNullOrWhiteSpace(listUser)) {
            String jsonResult = JsonHelper.outResult(false, "分发用户不能为空");
            JsonHelper.write(response, jsonResult);
            return;
        }
        // The raw actor JSON, not the parsed list, is passed on; an empty returned string means
        // success, and any other text is shown as the failure reason.
        String msg = TaskDistributionRule.taskdisterSender(WebHelper.getCurrentUser().getTenantId(), taskId, actorJson, WfWebHelper.getCurrentUser().getAccount());
        boolean success = msg.equals("");
        String jsonResult = JsonHelper.outResult(success, success ? "分发成功 " : msg);
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 任务分发执行的任务,发送完成条件任务
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("sendCompletedTaskdisterTask")
    public void sendCompletedTaskdisterTask(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String taskId = WebHelper.query("taskId");
        String opinion = WebHelper.query("opinion");
        // The form is loaded and saved before the distribution task is completed, so the
        // completion records the latest form data.
        loadProcessForm();
        //保存表单
        processForm.saveForm();
        // The manager's boolean decides between the two fixed messages.
        boolean success = WorkflowAPI.getWorkTaskManager().completedTaskDistributionTask(taskId, opinion);
        String jsonResult = JsonHelper.outResult(success, success ? "提交完成成功" : "任务提交失败");
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 发送沟通任务给下一人
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("sendToNextTaskCommunication")
    public void sendToNextTaskCommunication(HttpServletRequest request, HttpServletResponse response) {
        String taskId = WebHelper.query("taskId");
        String actorJson = WebHelper.query("actorJson");
        String opinion = WebHelper.query("opinion");
        String jsonResult = "";
        // Both the actor JSON and the task id must be non-blank before the communication is
        // forwarded.
        if (StringUtil.isNullOrWhiteSpace(actorJson)) {
            jsonResult = JsonHelper.outResult(false, "请选择要沟通的用户");
            JsonHelper.write(response, jsonResult);
            return;
        }
        if (StringUtil.isNullOrWhiteSpace(taskId)) {
            jsonResult = JsonHelper.outResult(false, "任务ID不能为空");
            JsonHelper.write(response, jsonResult);
            return;
        }

        // The current user is passed as the sender; an empty returned string means the hand-off
        // succeeded, and any other text is returned as the error.
        String msg = WorkflowAPI.getWorkTaskManager().sendCommunicationToNextUser(taskId, opinion, actorJson, WebHelper.getCurrentUser().getUserId());

        boolean success = msg.equals("");
        jsonResult = JsonHelper.outResult(success, success ? "传递沟通成功 " : msg);
        JsonHelper.write(response, jsonResult);
    }

    /**
     * 完成沟通任务
     *
     * @param request
     * @param response
     */
    @Transactional
    @RequestMapping("sendCompletedTaskCommunication")
    public void sendCompletedTaskCommunication(HttpServletRequest request, HttpServletResponse response) {
        String taskId = WebHelper.query("taskId");
        String opinion = WebHelper.query("opinion");
        // Completes the communication task with the given opinion; the boolean result picks the
        // reply text.
        boolean success = WorkflowAPI.getWorkTaskManager().completedTaskCommunication(taskId, opinion);
        String jsonResult = JsonHelper.outResult(success, success ? "沟通完成" : "提交失败");
        JsonHelper.write(response, jsonResult);
    }
}
