package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.ActionButton;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.entity.NoWorkflowContext;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActionNameEnum;
import com.mibenex.process.engine.api.enums.ActivityState;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RejectType;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.smartForm.api.busObjectOption.BoOptionUtil;
import com.mibenex.process.smartForm.api.busObjectOption.BoRuleCode;
import com.mibenex.process.smartForm.api.busObjectOption.IBoOption;
import com.mibenex.process.smartForm.api.busObjectOption.ruleImpl.FormCustButtonOption;
import com.mibenex.system.security.entity.CustomButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程按钮获取
 * formAction=NoInstance 启动没有实例（可以保存），
 * formAction=TodoCirculated 没有实例（但是保存操作不可用）
 * formAction=View 有实例，审批操作不可用
 * formAction=Todo 有实例，审批操作可用
 */
public class WorkflowButtonActionRule extends IRuleRunner {

    /**
     * Template for a form-defined button: {0} completes the element id as btn_{0}, {1} is the
     * JavaScript function called with the button element, and {2} is the visible label. Most
     * templates below take {0} as the argument passed to their onclick function and {1} as the
     * label.
     */
    public String Cust = "<button id=\"btn_{0}\" onclick=\"{1}(this);return false;\"  class=\"btn btn-primary btn-sm mr2\" >{2}</button>";
    public String Seal = "<button id=\"lbSeal\"   onclick=\"openSealSelected('{0}');return false;\"  class=\"btn btn-purple btn-sm mr2\" ><i class=\"fa  fa-contao\"></i>{1}</button>";

    public String Send = "<button id=\"lbSend\"  tip='提交发送流转到下一节点' onclick=\"openSendActorSelected('{0}');return false;\"  class=\"btn btn-primary btn-sm mr2\" ><i class=\"fa  fa-share\"></i>{1}</button>";

    public String SendTaskdister = "<button id=\"lbSendCompletedTaskdister\"  tip='提交并完成此分发的任务' onclick=\"openSendTaskdisterDailog('{0}');return false;\"  class=\"btn btn-primary btn-sm mr2\" ><i class=\"fa  fa-share\"></i>{1}</button>";
    public String Taskdister = "<button id=\"lbTaskdister\" tip='任务分发给其他人' onclick=\"openSendTaskdister('{0}');return false;\"  class=\"btn btn-primary btn-sm mr2\" ><i class=\"fa  fa-group\"></i>{1}</button>";
    /**
     * Takes only the label as {0}; its onclick receives the button element itself rather than a
     * formatted argument.
     */
    public String TaskdisterList = "<button onclick=\"showHistoryTaskdister(this);return false;\" class=\"btn btn-primary btn-sm mr2\" title=\"查看任务分发过程\"><i class=\"fa fa-list-ol\"></i>{0}</button>";

    public String ComplateTaskCommunication = "<button id=\"lbComplateTaskCommunication\"  tip='提交并完成此沟通任务，将回到主任务' onclick=\"openComplateTaskCommunicationDialog('{0}');return false;\"  class=\"btn btn-primary btn-sm mr2\" ><i class=\"fa  fa-share\"></i>{1}</button>";
    public String SendMainTaskCommunication = "<button id=\"lbSendNextTaskCommunication\" tip='传递沟通到下一个人' onclick=\"openSendNextTaskCommunication('{0}');return false;\"  class=\"btn btn-primary btn-sm mr2\" ><i class=\"fa  fa-commenting-o\"></i>{1}</button>";
    public String TaskCommunicationList = "<button onclick=\"showHistoryTaskCommunication(this);return false;\" class=\"btn btn-primary btn-sm mr2\" title=\"查看传递沟通过程\"><i class=\"fa fa-list-ol\"></i>{0}</button>";

    public String SendCirculated = "<button id=\"lbSendCirculated\" onclick=\"openCirculatedActor('{0}');return false;\"   class=\"btn btn-primary btn-sm mr2\" ><i class=\"fa  fa-paper-plane\"></i>{1}</button>";
    public String SetDoneCirculated = "<button id=\"lbSetDoneCirculated\" onclick=\"setDoneCirculated('{0}');return false;\"  class=\"btn btn-primary btn-sm mr2\" title=\"\"><i class=\"fa  fa-pencil\"></i>{1}</button>";

    public String SendReferred = "<button id=\"lbSendReferred\" onclick=\"openReferredActor('{0}');return false;\"  class=\"btn btn-primary btn-sm mr2\" title=\"\"><i class=\"fa fa-share-square\"></i>{1}</button>";

    public String Save = "<button id=\"lbSave\" onclick=\"saveWorkflow(false,'{0}');return false;\"  class=\"btn btn-primary btn-sm mr2\" title=\"\"><i class=\"fa fa-save\"></i>{1}</button>";

    /**
     * Placeholder order differs from the other templates: {0} is the span text, {1} the icon class
     * placed after fa, and {2} the argument passed to taskclaim alongside the button element.
     */
    public String Taskclaim = "<button id=\"lbTaskclaim\" role=\"button\" class=\"btn btn-success btn-sm mr2\" " +
            "tip=\"任务锁定是指将当前待办本来由多个人抢占式处理，暂时先锁定为自己的任务其他待办处理人将暂时不可见，适用于任务要处理的时间比较长，防止多个人在一段时间内导致工作重复进行。解锁任务则是相反过程。\" " +
            "onclick=\"taskclaim(this,'{2}');return false;\"><i class=\"fa {1}\"></i><span>{0}</span></button>";

    public String Reject = "<button id=\"lbReject\" onclick=\"openRejectActorSelected('{0}');return false;\"   class=\"btn btn-pink  btn-sm mr2\" title=\"\"><i class=\"fa fa-reply\"></i>{1}</button>";

    public String Withdraw = "<button id=\"lbWithdraw\" onclick=\"withdrawWorkflow('{0}');return false;\"   class=\"btn btn-danger btn-sm mr2\" title=\"\"><i class=\"fa fa-chevron-circle-left\"></i>{1}</button>";
    public String Invalid = "<button id=\"lbInvalid\" onclick=\"invalidWorkflow('{0}');return false;\"  class=\"btn btn-danger btn-sm mr2\" title=\"\"><i class=\"fa fa-trash\"></i>{1}</button>";

    public String Comment = "<button id='btn_showComment' onclick=\"showCommentRecordHistory('{0}');return false;\" class=\"btn btn-primary btn-sm mr2\" title=\"\"><i class=\"fa fa-whatsapp\"></i>{1}</button>";

    public String ShowHistoryApproval = "<button id='btn_showHistoryApproval' onclick=\"showHistoryApproval('{0}');return false;\" class=\"btn btn-primary btn-sm mr2\" title=\"\"><i class=\"fa fa-list-ol\"></i>{1}</button>";

    public String ShowCirculatedHistory = "<button id='btn_showCirculatedHistory' onclick=\"showCirculatedHistory('{0}');return false;\" class=\"btn btn-primary btn-sm mr2\" title=\"\"><i class=\"fa fa-list-ul\"></i>{1}</button>";

    public String ShowWorkflowMap = "<button id='btn_showWorkflowMap' onclick=\"showWorkflowMap('{0}');return false;\" class=\"btn btn-primary btn-sm mr2\" title=\"\"><i class=\"fa fa-flag\"></i>{1}</button>";

    public String PrintTable = "<button id='btn_printTable' role=\"button\" onclick=\"printTable('{0}');return false;\" class=\"btn btn-primary btn-sm mr2\" title=\"\"><i class=\"fa fa-print\"></i>{1}</button>";

    public String saveNoWorkflowfrom = "<a id=\"lbSave\" onclick=\"saveNoWorkflowfrom(false,'{0}');return false;\"  class=\"btn btn-primary btn-sm mr2\" title=\"\"><i class=\"fa fa-save\"></i>{1}</a>";
    /**
     * Only the label {0} is filled; the close call and its arguments are fixed in the markup.
     */
    public String closeButton = "<a id=\"lbClose\" onclick=\"FUI.Window.closeEdit(true,'grid');return false;\"  class=\"btn btn-light btn-sm mr2\" title=\"\"><i class=\"fa fa-remove\"></i>{0}</a>";

    /**
     * 获取没有流程表单的按钮json
     *
     * @param context
     * @return
     */
    public String GetNoWorkflowButtonsJson(NoWorkflowContext context) {
        // Builds the list for a form without a workflow in three steps: an optional save button,
        // any custom buttons from the form options, then a close button that is always appended
        // last. No orderNum sort is applied, so this insertion order is the order written to JSON.
        List<ActionButton> buttons = new ArrayList<ActionButton>();
        if (context.getFormAction() == WorkflowformAction.Todo
                || context.getFormAction() == WorkflowformAction.NoInstance) {
            ActionButton btn = new ActionButton();
            btn.setActionName(ActionNameEnum.save.toString());
            btn.setButtonName("保存");
            btn.setButtonAlias("Save");
            btn.setIcon("fa-save");
            buttons.add(btn);
        }
        //------扩展的表单自定义按钮------------
        String formOptions = context.getProcessForm().getFormOptions();
        // Empty options skip the parse entirely; getFormCustButtons repeats this check, so it is
        // also safe to call directly with empty input.
        if (StringUtil.isNotEmpty(formOptions)) {
            List<ActionButton> custBtns = getFormCustButtons(formOptions);
            buttons.addAll(custBtns);
        }
        // 关闭按钮
        ActionButton closeBtn = new ActionButton();
        closeBtn.setActionName("closeEdit");
        closeBtn.setButtonName("关闭");
        closeBtn.setButtonAlias("Close");
        closeBtn.setBtnType("default");
        closeBtn.setIcon("fa-minus-circle");
        buttons.add(closeBtn);
        return JsonHelper.objectToJSON(buttons);
    }

    /**
     * Parses the form options through the formCustButton rule and wraps each CustomButton in an
     * ActionButton, keeping their order. The result is an empty list when the options are empty,
     * when the rule yields no option, or when the option holds no buttons.
     */
    public List<ActionButton> getFormCustButtons(String formOptions) {
        List<ActionButton> buttons = new ArrayList<ActionButton>();
        if (StringUtil.isNotEmpty(formOptions)) {
            IBoOption option = BoOptionUtil.getImplOption(BoRuleCode.formCustButton, formOptions);
            if (option != null) {
                // The cast relies on getImplOption returning a FormCustButtonOption for the
                // formCustButton code; any other non-null type would throw ClassCastException
                // here.
                FormCustButtonOption custOption = (FormCustButtonOption) option;
                List<CustomButton> customButtons = custOption.getButtons();
                if (CollectionUtil.isNotNullOrWhiteSpace(customButtons)) {
                    for (CustomButton customButton : customButtons) {
                        ActionButton actionButton = new ActionButton(customButton);
                        buttons.add(actionButton);
                    }
                }
            }
        }
        return buttons == null ? new ArrayList<ActionButton>() : buttons;
    }

    /**
     * 根据WorkflowContext内的参数获取要返回的按钮
     *
     * @param context
     * @return
     */
    public String getButtonsJson(WorkflowContext context) {
        // Collects buttons in three stages: one branch chosen by form action and instance state, a
        // shared tail of record and view buttons, and finally a sort on orderNum before
        // serializing.
        List<ActionButton> buttons = new ArrayList<ActionButton>();
        // Every configured button below is found here by actionName. Each lookup loop stops at its
        // first match, so when two entries share a name only the earlier one can appear.
        List<ActionButton> listButton = context.getCurrentActivity().getButtonActionList();
        // 待办
        if (context.getFormAction() == WorkflowformAction.Todo
                && (context.getCurrentProcessInstance().getWorkflowInstanceState() < 3
                || context.getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.ReturnDraft.getIntValue())) {
            boolean isTaskdister = context.getCurrentTaskInstance() != null
                    && context.getCurrentTaskInstance().getTaskCreateType().equals(Command.Taskdister.toString());
            boolean isTaskCommunication = context.getCurrentTaskInstance().getTaskCreateType().equals(Command.TaskCommunication.toString());
            if (isTaskdister) {
                getTaskdisterButtons(context, buttons);
            } else if (isTaskCommunication) {
                getTaskCommunicationButtons(context, buttons);
            } else {
                getTodoButtons(context, buttons);
            }
        }
        //在办
        else if (context.getFormAction().equals(WorkflowformAction.View)) {
            // View mode adds the configured withdraw button only if WorkflowHelper.isCanWithdraw
            // also agrees. No default is built when withdraw is not configured.
            ActionButton btnWithdraw = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.withdraw.toString().equals(button.getActionName())) {
                    btnWithdraw = button;
                    // The icon is overwritten on every call, regardless of what the configuration
                    // held.
                    btnWithdraw.setIcon("fa-chevron-circle-left");
                    break;
                }
            }
            //如果流程允许撤回，且条件满足，就显示
            if (btnWithdraw != null && WorkflowHelper.isCanWithdraw(context)) {
                buttons.add(btnWithdraw);
            }
            //强制撤回
            if (WorkflowHelper.isCanForceWithdrawToStart(context)) {
                // The force-withdraw button is built fresh on each call and does not depend on the
                // configured list; only WorkflowHelper.isCanForceWithdrawToStart decides whether
                // it is shown.
                ActionButton btnForceWithdrawToStart = new ActionButton();
                btnForceWithdrawToStart.setActionName("withdrawToStart");
                btnForceWithdrawToStart.setButtonName("强制撤回到开始");
                btnForceWithdrawToStart.setButtonAlias("Withdraw To Start");
                btnForceWithdrawToStart.setBtnType("danger");
                btnForceWithdrawToStart.setIcon("fa-chevron-circle-left");
                buttons.add(btnForceWithdrawToStart);
            }

        }
        //抄送
        else if (context.getFormAction().equals(WorkflowformAction.TodoCirculated)) {
            // Circulated-to-read mode yields exactly one setDoneCirculated button from this
            // branch: the configured one, or a default labelled 标记已阅 when none exists.
            ActionButton btnSetDoneCirculated = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.setDoneCirculated.toString().equals(button.getActionName())) {
                    btnSetDoneCirculated = button;
                    break;
                }
            }
            //加入基础按钮
            if (btnSetDoneCirculated == null) {
                btnSetDoneCirculated = new ActionButton();
                btnSetDoneCirculated.setActionName("setDoneCirculated");
                btnSetDoneCirculated.setButtonName("标记已阅");
                btnSetDoneCirculated.setButtonAlias("Set DoneCirculated");
            }
            // Set after the fallback, so the configured button and the default both end up with
            // fa-pencil.
            btnSetDoneCirculated.setIcon("fa-pencil");
            buttons.add(btnSetDoneCirculated);
        }
        //保存
        else if (context.getFormAction().equals(WorkflowformAction.NoInstance)
                || context.getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.ReturnDraft.getIntValue()
                || context.getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.Draft.getIntValue()) {
            // 提交，保存
            ActionButton sendBtn = null;
            // This branch takes NoInstance forms and any form whose instance is Draft or
            // ReturnDraft that no earlier branch took. For NoInstance the || short-circuits, so
            // the process instance is never read.
            for (ActionButton button : listButton) {
                if (ActionNameEnum.send.toString().equals(button.getActionName())) {
                    sendBtn = button;
                    sendBtn.setIcon("fa-share");
                    break;
                }
            }
            // A submit button is always present in this branch; the default carries orderNum 0.
            if (sendBtn == null) {
                sendBtn = new ActionButton();
                sendBtn.setActionName("send");
                sendBtn.setButtonName("提交");
                sendBtn.setOrderNum("0");
                sendBtn.setButtonAlias("Submit");
                sendBtn.setIcon("fa-share");
            }
            buttons.add(sendBtn);
            // sendBtn is reset before being reused for the save lookup. Without the reset, a
            // missing save entry would leave the submit button in the variable and it would be
            // added a second time.
            sendBtn = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.save.toString().equals(button.getActionName())) {
                    sendBtn = button;
                    break;
                }
            }
            // Save, unlike submit, has no default and appears only when it is configured.
            if (sendBtn != null) {
                sendBtn.setIcon("fa-save");
                buttons.add(sendBtn);
            }
            //自定义按钮
            if (context.getFormAction().equals(WorkflowformAction.NoInstance)) {
                // Custom buttons are entries whose type is exactly cust. They are added only for
                // NoInstance, not for Draft or ReturnDraft instances.
                List<ActionButton> custButtonList = new ArrayList<ActionButton>();
                for (ActionButton button : listButton) {
                    if (button.getType() != null && button.getType().equals("cust")) {
                        custButtonList.add(button);
                    }
                }
                if (BeanUtil.isNotEmpty(custButtonList)) {
                    for (ActionButton custItem : custButtonList) {
                        custItem.setIcon("icon-anniua");
                        buttons.add(custItem);
                    }
                }
            }
        }
        //------审批记录-----
        ActionButton btn = null;
        // From here on the tail runs for every form action, appending history and view buttons
        // after whatever the branch above produced.
        for (ActionButton button : listButton) {
            if (ActionNameEnum.approvalHistory.toString().equals(button.getActionName())) {
                btn = button;
                break;
            }
        }
        // The approval and circulation records, the distribution record and the snapshot need an
        // existing instance, so NoInstance skips this whole block. It is also the only place in
        // this method that reads getCurrentWorkflowInfo.
        if (context.getFormAction() != WorkflowformAction.NoInstance) {
            if (btn != null) {
                // The approval icon is filled in only when the configured one is empty; the other
                // tail buttons have their icons overwritten.
                if (StringUtil.isEmpty(btn.getIcon())) {
                    btn.setIcon("icon-yewubanli");
                }
                buttons.add(btn);
            }
            //------抄送记录
            if (context.getCurrentWorkflowInfo().getIsWorkflowCirculation()) {
                btn = null;
                for (ActionButton button : listButton) {
                    if (ActionNameEnum.circulatedHistory.toString().equals(button.getActionName())) {
                        btn = button;
                        break;
                    }
                }
                if (btn != null) {
                    btn.setIcon("icon icon-wenjiansousuo");
                    buttons.add(btn);
                }
            }
            // A Taskdister activity always gets a freshly built distribution record button with
            // orderNum 4, whether or not one was configured.
            if (context.getCurrentActivity().getActivityType().equals(ActivityType.Taskdister.toString())) {
                btn = new ActionButton();
                btn.setActionName("taskdisterList");
                btn.setButtonName("任务分发过程");
                btn.setOrderNum("4");
                btn.setButtonAlias("Taskdister  Record");
                btn.setIcon("fa-list-ol");
                buttons.add(btn);
            }
            if (context.getCurrentWorkflowInfo().getIsSnapshot()) {
                ActionButton snapshotButton = null;
                for (ActionButton button : listButton) {
                    // Unlike the other lookups, this compares against the literal snapshot
                    // ignoring case, rather than against an ActionNameEnum value.
                    if ("snapshot".equalsIgnoreCase(button.getActionName())) {
                        snapshotButton = button;
                        snapshotButton.setIcon("fa-map-o");
                        break;
                    }
                }
                if (snapshotButton != null) {
                    buttons.add(snapshotButton);
                }
            }
        }
        // 流程图
        btn = null;
        // The flow map and the procInstBaseInfo button below are offered in every mode, NoInstance
        // included, whenever they are configured.
        for (ActionButton button : listButton) {
            if (ActionNameEnum.flowmap.toString().equals(button.getActionName())) {
                btn = button;
                break;
            }
        }
        if (btn != null) {
            btn.setIcon("icon icon-ziliucheng");
            buttons.add(btn);
        }
        // 打印表单
        btn = null;
        for (ActionButton button : listButton) {
            // The NoInstance test sits inside the loop, so for NoInstance no entry matches and btn
            // stays null. The effect is the same as testing it once before the loop.
            if (ActionNameEnum.print.toString().equals(button.getActionName()) && context.getFormAction() != WorkflowformAction.NoInstance) {
                btn = button;
                break;
            }
        }
        if (btn != null) {
            btn.setIcon("icon icon-dayin");
            buttons.add(btn);
        }
        // 流程实例基本信息
        btn = null;
        for (ActionButton button : listButton) {
            if (ActionNameEnum.procInstBaseInfo.toString().equals(button.getActionName())) {
                btn = button;
                break;
            }
        }
        if (btn != null) {
            btn.setIcon("icon icon-shijianguanli");
            buttons.add(btn);
        }
        // Sorts the combined list by its orderNum property through CollectionUtil.listSort.
        // Defaults built in this class use the strings 0, 1, 2, 3 and 4; configured buttons keep
        // whatever value they carry, and some defaults set none.
        buttons = (List<ActionButton>) CollectionUtil.listSort(buttons, "orderNum");

        return JsonHelper.objectToJSON(buttons);
    }

    /**
     * 获取传递沟通可用按钮
     *
     * @param context
     * @param buttons
     */
    public void getTaskCommunicationButtons(WorkflowContext context, List<ActionButton> buttons) {
        // Communication task buttons are fixed: a complete button with orderNum 1 and a record
        // button with orderNum 4, both built fresh without reading the activity's configured list.
        ActionButton action = null;
        action = new ActionButton();
        action.setActionName("complateTaskCommunication");
        action.setButtonName("完成");
        action.setOrderNum("1");
        action.setButtonAlias("Complete");
        buttons.add(action);
        //传递沟通按钮
        action = new ActionButton();
        action.setActionName("taskCommunicationList");
        action.setButtonName("传递沟通过程");
        action.setOrderNum("4");
        action.setButtonAlias("Communication Record");
        buttons.add(action);
    }

    /**
     * 获取分发提交办理按钮
     *
     * @param context
     * @param buttons
     */
    public void getTaskdisterButtons(WorkflowContext context, List<ActionButton> buttons) {
        // Builds the buttons for a task created by distribution. A complete button
        // (sendTaskdister, orderNum 1) comes first, then a further-distribution button when the
        // activity itself is of type Taskdister, then save if configured. No icons are set on this
        // path.
        List<ActionButton> listButton = context.getCurrentActivity().getButtonActionList();
        ActionButton action = null;
        action = new ActionButton();
        action.setActionName("sendTaskdister");
        action.setButtonName("完成");
        action.setOrderNum("1");
        action.setButtonAlias("Complete");
        buttons.add(action);
        //继续分发按钮
        if (context.getCurrentActivity().getActivityType().equals(ActivityType.Taskdister.toString())) {
            // 任务分发
            action = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.taskdister.toString().equals(button.getActionName())) {
                    action = button;
                    break;
                }
            }
            // The default for continued distribution carries orderNum 2. That places it between
            // complete (1) and the record button (4), which the tail of getButtonsJson adds for
            // Taskdister activities.
            if (action == null) {
                action = new ActionButton();
                action.setActionName("taskdister");
                action.setButtonName("继续任务分发");
                action.setOrderNum("2");
                action.setButtonAlias("Task Distribution");
            }
            buttons.add(action);
        }
        // 保存
        action = null;
        for (ActionButton button : listButton) {
            if (ActionNameEnum.save.toString().equals(button.getActionName())) {
                action = button;
                break;
            }
        }
        if (action != null) {
            buttons.add(action);
        }
    }

    /**
     * 获取待办按钮
     *
     * @param context
     * @param resultBtns
     */
    public void getTodoButtons(WorkflowContext context, List<ActionButton> resultBtns) {
        // A task whose create type starts with the RejectDirect command text is flagged here. Only
        // the reject check further down reads the flag, and there it hides the reject button.
        boolean isRejectDirectTask = context.getCurrentTaskInstance().getTaskCreateType().startsWith(Command.RejectDirect.toString()) ? true : false;
        // 沟通中或会签进行中时不显示提交与保存
        boolean showSend = true;
        boolean showSave = true;
        // While the task is in communication or the activity instance is in JoinDoing state, both
        // submit and save are hidden. Every other button below is still evaluated.
        if (context.getCurrentTaskInstance().getTaskState() == TaskState.InCommunication.getValue()
                || context.getCurrentActivityInstance().getActivityState() == ActivityState.JoinDoing.getValue()) {
            showSend = false;
            showSave = false;
        }
        List<ActionButton> listButton = context.getCurrentActivity().getButtonActionList();
        ActionButton action = null;
        // 提交
        if (showSend) {
            // 提交按钮
            for (ActionButton button : listButton) {
                if (ActionNameEnum.send.toString().equals(button.getActionName())) {
                    action = button;
                    action.setIcon("icon-jiekuan_chulichenggong2");
                    break;
                }
            }
            if (action == null) {
                action = new ActionButton();
                action.setIcon("icon-jiekuan_chulichenggong2");
                action.setActionName("send");
                action.setButtonName("提交");
                action.setOrderNum("0");
                action.setButtonAlias("Submit");
            }
            resultBtns.add(action);
        }
        // The distribution default here is labelled 任务分发 with orderNum 3. The default in
        // getTaskdisterButtons is labelled 继续任务分发 with orderNum 2.
        if (context.getCurrentActivity().getActivityType().equals(ActivityType.Taskdister.toString())) {
            //任务分发
            action = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.taskdister.toString().equals(button.getActionName())) {
                    action = button;
                    break;
                }
            }
            if (action == null) {
                action = new ActionButton();
                action.setActionName("taskdister");
                action.setButtonName("任务分发");
                action.setOrderNum("3");
                action.setButtonAlias("Task Distribution");
            }
            resultBtns.add(action);
        }
        //任务沟通中时只显示传递沟通过程
        action = null;
        // The configured taskCommunication entry is looked up first but is discarded when the
        // state test below matches.
        for (ActionButton button : listButton) {
            if (ActionNameEnum.taskCommunication.toString().equals(button.getActionName())) {
                action = button;
                break;
            }
        }
        // A task already in communication gets a freshly built record button (orderNum 4) in place
        // of the configured taskCommunication button. The user can follow the ongoing
        // communication, but the button to start one is not added.
        if (context.getCurrentTaskInstance().getTaskState() == TaskState.InCommunication.getValue()) {
            //传递沟通过程,变成普通按钮
            action = new ActionButton();
            action.setActionName("taskCommunicationList");
            action.setButtonName("传递沟通过程");
            action.setOrderNum("4");
            action.setButtonAlias("Communication Record");
            action.setIcon("fa-list-ol");
            resultBtns.add(action);
        } else if (action != null) {
            // 传递沟通
            action.setIcon("fa-commenting-o");
            resultBtns.add(action);
        }
        // 保存
        action = null;
        for (ActionButton button : listButton) {
            if (ActionNameEnum.save.toString().equals(button.getActionName())) {
                action = button;
                break;
            }
        }
        // Save also obeys showSave, so it disappears in the same communication and join cases as
        // submit.
        if (action != null && showSave) {
            action.setIcon("fa-save");
            resultBtns.add(action);
        }
        // 抄阅按钮
        action = null;
        for (ActionButton button : listButton) {
            if (ActionNameEnum.sendCirculated.toString().equals(button.getActionName())) {
                action = button;
                break;
            }
        }
        // Circulation and referral each need both a configured entry and the matching
        // workflow-level flag.
        if (action != null && context.getCurrentWorkflowInfo().getIsWorkflowCirculation()) {
            action.setIcon("icon icon-wenjiansousuo");
            resultBtns.add(action);
        }
        // 传阅文
        action = null;
        for (ActionButton button : listButton) {
            if (ActionNameEnum.sendReferred.toString().equals(button.getActionName())) {
                action = button;
                break;
            }
        }
        // 单据允许传阅
        if (action != null && context.getCurrentWorkflowInfo().getIsEnableTransmit()) {
            action.setIcon("icon icon-zhuanfawen");
            resultBtns.add(action);
        }

        // 追加处理
        action = null;
        for (ActionButton button : listButton) {
            if (ActionNameEnum.appendTask.toString().equals(button.getActionName())) {
                action = button;
                break;
            }
        }
        // appendTask has no workflow flag and shows whenever it is configured.
        if (action != null) {
            action.setIcon("icon icon-icon_biaoqian");
            resultBtns.add(action);
        }

        // 任务锁定
        action = null;
        for (ActionButton button : listButton) {
            if (ActionNameEnum.taskclaim.toString().equals(button.getActionName())) {
                action = button;
                break;
            }
        }
        // 未发起、返回待办不可用
        if (context.getCurrentProcessInstance().getWorkflowInstanceState() != WorkflowInstanceState.ReturnDraft.getIntValue()
                && context.getCurrentProcessInstance().getWorkflowInstanceState() != WorkflowInstanceState.Draft.getIntValue()) {
            // The enclosing instance-state test hides locking for Draft and ReturnDraft instances.
            // Label, alias and icon all follow the task state: a task already in Taskclaim state
            // shows 解除锁定 / Unlock with fa-lock, otherwise it shows 锁定任务 / Lock任务 with fa-unlock.
            if (action != null) {
                action.setButtonName(context.getCurrentTaskInstance().getTaskState() == TaskState.Taskclaim.getValue() ? "解除锁定" : "锁定任务");
                action.setButtonAlias(context.getCurrentTaskInstance().getTaskState() == TaskState.Taskclaim.getValue() ? "Unlock" : "Lock任务");
                action.setIcon(context.getCurrentTaskInstance().getTaskState() == TaskState.Taskclaim.getValue() ? "fa-lock" : "fa-unlock");
                resultBtns.add(action);
            }
        }
        // 驳回按钮,如果当前节点不是发起节点才允许驳回
        action = null;
        for (ActionButton button : listButton) {
            if (ActionNameEnum.reject.toString().equals(button.getActionName())) {
                action = button;
                break;
            }
        }
        //子流程的发起节点也允许驳回
        boolean isSubWorkflow = StringUtil.isNotEmpty(context.getCurrentTaskInstance().getMainWorkflowInstanceId());
        boolean isStartCanReject = ActivityType.Start.toString().equals(context.getCurrentActivity()
                .getActivityType()) ? false : true;
        if (isSubWorkflow) {
            isStartCanReject = true;
        }
        // Reject requires all five conditions: a task not created by RejectDirect, a configured
        // reject button, the start-node rule above, an activity reject type other than None, and
        // reject enabled for the workflow.
        if (!isRejectDirectTask && action != null
                && isStartCanReject && !RejectType.None.toString().equals(context
                .getCurrentActivity().getRejectType()) && context.getCurrentWorkflowInfo().getIsEnableReject()) {
            // Desktop marks reject as warning, whereas the mobile default reject is marked danger.
            action.setIcon("icon icon-dingdanbohui");
            action.setBtnType("warning");
            resultBtns.add(action);
        }
        // 作废按钮
        action = null;
        for (ActionButton button : listButton) {
            if (ActionNameEnum.invalid.toString().equals(button.getActionName())) {
                action = button;
                break;
            }
        }
        // The flag checks come first, so WorkflowHelper.isCanbeInvalid is called for the current
        // instance only after the button is found configured, invalidation is enabled and the form
        // is not NoInstance. The button is added only if that result reports success.
        if (action != null && context.getCurrentWorkflowInfo().getIsEnableInvalid() && context.getFormAction() != WorkflowformAction.NoInstance) {
            ActionResult isCanbeInvalid = WorkflowHelper.isCanbeInvalid(context.getCurrentWorkflowInstinceId());
            if (isCanbeInvalid.getSuccess()) {
                action.setIcon("icon icon-zuofei");
                action.setBtnType("danger");
                resultBtns.add(action);
            }
        }
        // 流程也可评论
        action = null;
        for (ActionButton button : listButton) {
            if (ActionNameEnum.comment.toString().equals(button.getActionName())) {
                action = button;
                break;
            }
        }
        // Comment needs both the workflow's comment flag and a configured comment entry.
        if (context.getCurrentWorkflowInfo().getIsComment() && action != null) {
            action.setIcon("icon-message");
            resultBtns.add(action);
        }
        // 自定义按钮
        List<ActionButton> custButtonList = new ArrayList<ActionButton>();
        // Every cust-typed entry is appended, in list order, after all system buttons; each of
        // their icons is replaced with icon-anniua.
        for (ActionButton button : listButton) {
            if (button.getType() != null && button.getType().equals("cust")) {
                custButtonList.add(button);
            }
        }
        if (BeanUtil.isNotEmpty(custButtonList)) {
            for (ActionButton custButton : custButtonList) {
                custButton.setIcon("icon-anniua");
                resultBtns.add(custButton);
            }
        }
    }

    /**
     * 获取手机端表单按钮
     *
     * @param context
     * @return
     */
    public String getMobileButtonsJson(WorkflowContext context) {
        // Serializes the result of getMobileButtons to JSON.
        List<ActionButton> list = null;
        list = getMobileButtons(context);
        return JsonHelper.objectToJSON(list);
    }

    /**
     * 获取不带流程模式的手机端按钮
     *
     * @return
     */
    public String getMobileNoFlowButtonsJson(NoWorkflowContext context) {
        List<ActionButton> list = null;
        // Serializes the result of getMobileNoFormButtons to JSON.
        list = getMobileNoFormButtons(context);
        return JsonHelper.objectToJSON(list);
    }

    /**
     * 获取无流程模式的手机端按钮
     *
     * @param context
     * @return
     */
    public List<ActionButton> getMobileNoFormButtons(NoWorkflowContext context) {
        List<ActionButton> resultButton = new ArrayList<ActionButton>();
        if (context.getFormAction() == WorkflowformAction.Todo || context.getFormAction() == WorkflowformAction.NoInstance) {
            // 保存
            ActionButton saveAction = new ActionButton();
            saveAction.setActionName("save");
            saveAction.setButtonName("保存");
            saveAction.setButtonAlias("Save");
            saveAction.setType("sys");
            saveAction.setOrderNum("1");
            resultButton.add(saveAction);
        }
        return resultButton;
    }

    public List<ActionButton> getMobileButtons(WorkflowContext context) {
        context.getCurrentActivity().getButtonActionList();
        List<ActionButton> resultButton = new ArrayList<ActionButton>();
        StringBuilder buttons = new StringBuilder();

        // 待办
        boolean isTaskdister = context.getCurrentTaskInstance() != null && context.getCurrentTaskInstance().getTaskCreateType()
                .equals(Command.Taskdister.toString());
        // Distribution-created tasks get the single mobile completion button. Every other case
        // goes to getTodoMobileButtons, which dispatches on form action itself; that includes
        // contexts without a task instance, since the null check makes isTaskdister false.
        if (isTaskdister) {
            resultButton = getMobilTaskdisterButtonsHtml(context, buttons);
        } else {
            resultButton = getTodoMobileButtons(context, buttons);
        }
        return resultButton;
    }

    public List<ActionButton> getMobilTaskdisterButtonsHtml(WorkflowContext context, StringBuilder buttons) {
        List<ActionButton> resultButton = new ArrayList<ActionButton>();
        //提交分发完成
        ActionButton action = new ActionButton();
        // This path returns a one-element list: completedTaskdister with type sys and orderNum 1.
        action.setActionName("completedTaskdister");
        action.setButtonName("提交完成");
        action.setButtonAlias("Completed Taskdister");
        action.setType("sys");
        action.setOrderNum("1");
        resultButton.add(action);
        return resultButton;
    }

    public List<ActionButton> getTodoMobileButtons(WorkflowContext context, StringBuilder buttons) {
        List<ActionButton> listButton = context.getCurrentActivity().getButtonActionList();
        List<ActionButton> resultButton = new ArrayList<ActionButton>();
        if (context.getFormAction() == WorkflowformAction.Todo) {
            ActionButton action = null;
            // 提交按钮
            for (ActionButton button : listButton) {
                if (ActionNameEnum.send.toString().equals(button.getActionName())) {
                    action = button;
                    break;
                }
            }
            // The default submit carries type sys and orderNum 1; a configured submit keeps its
            // own icon and order.
            if (action == null) {
                action = new ActionButton();
                action.setIcon("fa-share");
                action.setActionName("send");
                action.setButtonName("提交");
                action.setButtonAlias("Submit");
                action.setType("sys");
                action.setOrderNum("1");
            }
            resultButton.add(action);
            // 保存
            ActionButton actionSave = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.save.toString().equals(button.getActionName())) {
                    actionSave = button;
                    break;
                }
            }
            if (actionSave != null) {
                actionSave.setIcon("fa-save");
                resultButton.add(actionSave);
            }
            // 抄阅按钮
            ActionButton actionSendCirculated = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.sendCirculated.toString().equals(button.getActionName())) {
                    actionSendCirculated = button;
                    break;
                }
            }
            // Circulation uses fa-paper-plane on mobile instead of the desktop icon.
            if (actionSendCirculated != null && context.getCurrentWorkflowInfo().getIsWorkflowCirculation()) {
                actionSendCirculated.setIcon("fa-paper-plane");
                resultButton.add(actionSendCirculated);
            }
            // 传阅文
            ActionButton actionSendReferred = null;
            for (ActionButton btn : listButton) {
                if (ActionNameEnum.sendReferred.toString().equals(btn.getActionName())) {
                    actionSendReferred = btn;
                    break;
                }
            }
            // 单据允许传阅
            if (actionSendReferred != null && context.getCurrentWorkflowInfo().getIsEnableTransmit()) {
                // Referral keeps its configured icon on mobile.
                resultButton.add(actionSendReferred);
            }
            // 任务锁定
            ActionButton actionTaskclaim = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.taskclaim.toString().equals(button.getActionName())) {
                    actionTaskclaim = button;
                    break;
                }
            }
            // 未发起、返回待办不可用
            if (context.getCurrentProcessInstance().getWorkflowInstanceState() != WorkflowInstanceState.ReturnDraft.getIntValue()
                    && context.getCurrentProcessInstance().getWorkflowInstanceState() != WorkflowInstanceState.Draft.getIntValue()) {
                if (actionTaskclaim != null) {
                    // Only the label follows the lock state here; alias and icon keep their
                    // configured values.
                    actionTaskclaim.setButtonName(context.getCurrentTaskInstance().getTaskState() == TaskState.Taskclaim.getValue() ? "解除锁定" : "锁定任务");
                    resultButton.add(actionTaskclaim);
                }
            }
            // 驳回按钮,如果当前节点不是发起节点才允许驳回
            ActionButton actionReject = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.reject.toString().equals(button.getActionName())) {
                    actionReject = button;
                    break;
                }
            }
            // A start node, a reject type of None or reject disabled for the workflow leaves
            // reject out entirely. Mobile has no sub-workflow or RejectDirect exception.
            if (ActivityType.Start.toString().equals(context.getCurrentActivity().getActivityType())
                    || RejectType.None.toString().equals(context.getCurrentActivity().getRejectType()) || !context.getCurrentWorkflowInfo().getIsEnableReject()) {
                //不可用
            } else {
                // Unlike desktop, an unconfigured reject is created by default here, with type
                // sys, btnType danger and an orderNum of 900000.
                if (actionReject == null) {
                    actionReject = new ActionButton();
                    actionReject.setActionName("reject");
                    actionReject.setButtonName("驳回");
                    actionReject.setButtonAlias("Reject");
                    actionReject.setIcon("fa-reply");
                    actionReject.setBtnType("danger");
                    actionReject.setOrderNum("900000");
                    actionReject.setType("sys");
                }
                resultButton.add(actionReject);
            }

            // 作废按钮
            action = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.invalid.toString().equals(button.getActionName())) {
                    action = button;
                    break;
                }
            }
            // Mobile skips the WorkflowHelper.isCanbeInvalid check. The workflow flag, a
            // non-NoInstance form and a configured entry are enough to show invalidation.
            if (context.getCurrentWorkflowInfo().getIsEnableInvalid() && context.getFormAction() != WorkflowformAction.NoInstance && action != null) {
                action.setIcon("fa-trash");
                action.setBtnType("danger");
                resultButton.add(action);
            }
            //流程也可评论
            ActionButton actionComment = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.comment.toString().equals(button.getActionName())) {
                    actionComment = button;
                    break;
                }
            }
            if (context.getCurrentWorkflowInfo().getIsComment() && actionComment != null) {
                actionComment.setIcon("fa-whatsapp");
                resultButton.add(actionComment);
            }
            // 自定义按钮
            List<ActionButton> custButtonList = new ArrayList<ActionButton>();
            for (ActionButton button : listButton) {
                if (button.getType() != null && button.getType().equals("cust")) {
                    custButtonList.add(button);
                }
            }
            // Custom buttons keep their configured icons on mobile.
            if (BeanUtil.isNotEmpty(custButtonList)) {
                for (ActionButton custButton : custButtonList) {
                    resultButton.add(custButton);
                }
            }
        }
        //在办（暂时没有按钮）
        else if (context.getFormAction() == WorkflowformAction.View) {
            // 在办

        }
        else if (context.getFormAction() == WorkflowformAction.TodoCirculated) {
            // 抄阅
            ActionButton btnSetDoneCirculated = null;
            // A configured setDoneCirculated button is used as is; only the default gets an icon,
            // type sys and orderNum 1.
            for (ActionButton button : listButton) {
                if (ActionNameEnum.setDoneCirculated.toString().equals(button.getActionName())) {
                    btnSetDoneCirculated = button;
                    break;
                }
            }
            //加入基础按钮
            if (btnSetDoneCirculated == null) {
                btnSetDoneCirculated = new ActionButton();
                btnSetDoneCirculated.setActionName("setDoneCirculated");
                btnSetDoneCirculated.setButtonName("标记已阅");
                btnSetDoneCirculated.setButtonAlias("Set DoneCirculated");
                btnSetDoneCirculated.setIcon("fa-pencil");
                btnSetDoneCirculated.setType("sys");
                btnSetDoneCirculated.setOrderNum("1");
            }
            resultButton.add(btnSetDoneCirculated);
        }
        //保存
        else if (context.getFormAction().equals(WorkflowformAction.NoInstance)
                || context.getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.ReturnDraft.getIntValue()
                || context.getCurrentProcessInstance().getWorkflowInstanceState() == WorkflowInstanceState.Draft.getIntValue()) {
            // 提交，保存
            ActionButton sendBtn = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.send.toString().equals(button.getActionName())) {
                    sendBtn = button;
                    break;
                }
            }
            if (sendBtn == null) {
                sendBtn = new ActionButton();
                sendBtn.setActionName("send");
                sendBtn.setButtonName("提交");
                sendBtn.setButtonAlias("Submit");
                sendBtn.setIcon("fa-share");
                sendBtn.setType("sys");
                sendBtn.setOrderNum("1");
            }
            // Submit is always present in this branch, as on desktop.
            resultButton.add(sendBtn);
            // 暂存
            ActionButton actionSave = null;
            for (ActionButton button : listButton) {
                if (ActionNameEnum.save.toString().equals(button.getActionName())) {
                    actionSave = button;
                    break;
                }
            }
            // Mobile always supplies a save button in this branch, labelled 暂存 with orderNum 2 by
            // default. The desktop draft branch adds save only when it is configured.
            if (actionSave == null) {
                actionSave = new ActionButton();
                actionSave.setActionName("save");
                actionSave.setIcon("fa-save");
                actionSave.setButtonName("暂存");
                actionSave.setButtonAlias("Save");
                actionSave.setType("sys");
                actionSave.setOrderNum("2");
            }
            resultButton.add(actionSave);
        }
        // 按照orderNum排序
        resultButton = (List<ActionButton>) CollectionUtil.listSort(resultButton, "orderNum");
        return resultButton;
    }
}
