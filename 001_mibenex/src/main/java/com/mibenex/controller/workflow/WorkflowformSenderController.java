/*
 * Spring MVC controller behind the buttons of a workflow form: submitting a task, rejecting inside
 * a flow or back to a parent flow, saving drafts, voiding, withdrawing, referral, circulation,
 * claiming, task distribution and communication. Most handlers follow one path: read parameters
 * through WfWebHelper or WebHelper, take the request's WorkflowContext, load the bound form with
 * loadProcessForm, build a Choice of ChoiceActivity entries (command, target activity, users) and
 * hand it to a new WorkflowEngineRunner. The void handlers answer by writing a JSON result into
 * the response instead of returning a value. sendWorkflow runs the form save and engine call in a
 * programmatic TransactionTemplate and saves seals and process variables only after it commits.
 * The other write handlers rely on @Transactional and mark the transaction rollback-only when the
 * engine reports failure.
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
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.engine.abstracts.IWorkflowEngineRunner;
import com.mibenex.process.engine.api.entity.ActionResult;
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
import com.mibenex.process.engine.api.model.TransitionInfo;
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
import org.springframework.stereotype.Controller;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handlers are mapped under /workflow/workflowformSender/ and read their inputs from the current
 * request through static helpers rather than method parameters, so request and response serve only
 * for writing output, the client address in saveStamp and debug timing.
 */
@Controller
@RequestMapping("/workflow/workflowformSender/")
public class WorkflowformSenderController extends BaseController{


	/**
	 * Used only by sendWorkflow to run the form save and engine execution in one transaction; the
	 * Boolean its callback returns decides whether seal and variable saving follows.
	 */
	@Autowired
	private TransactionTemplate transactionTemplate;

	@Autowired
	IUserService wfUserService;
	/**
	 * Looks up tasks by id for the state and validity checks in the reject handlers and
	 * taskdisterSender, and finds the parent flow's tasks by activity instance in
	 * rejectToMainWorkflow.
	 */
	@Autowired(required = true)
	ITaskInstanceService taskInstanceService;
	/**
	 * Used by saveStamp to insert new seal records or to update existing ones after comparing them
	 * with the stored copy.
	 */
	@Autowired
	ISealInstanceService sealInstanceService;
	@Autowired
	IFreeflowActivityService freeflowActivityService;

	/**
	 * Reads the "taskId" request parameter; the reject handlers use it to find the task being
	 * acted on.
	 */
	protected String getTaskId() {
		return WfWebHelper.query("taskId");
	}

	protected WorkflowformAction getWorkflowformAction() {
		return WorkflowformAction
				.forValue(WfWebHelper.queryInt("formAction"));
	}

	/**
	 * Process title typed on the form; written to the instance at the Start activity, or later
	 * only where the activity's option allows title edits.
	 */
	protected String getWorkflowTitle() {
		return WfWebHelper.query("WorkflowTitle");
	}

	/**
	 * 加载流程表单
	 * 
	 * @param currentWfContext
	 * @return
	 */
	private BaseWorkflowform loadProcessForm(WorkflowContext currentWfContext) {
		// The "isMobile" flag picks the mobile variant of the form when the runtime form object is
		// resolved.
		boolean isMobile = WfWebHelper.queryBoolean("isMobile", false);
		currentWfContext.getCurrentActivity()
				.getActivityFormPath();
		// Resolves the form object for the context's current activity; the returned form must have
		// the context attached before bindBusObjectDatas or saveForm is called on it.
		BaseWorkflowform processForm = WorkflowformUtil.getRunnedWorkfowForm(
				currentWfContext, false, isMobile);

		processForm.setCurrrentWorkflowContext(currentWfContext);
		// Both branches copy the business key from the process instance; only the NoInstance
		// branch also copies the context's form title onto the form.
		if (this.getWorkflowformAction() != WorkflowformAction.NoInstance) {
			processForm.setBusinessKey(currentWfContext
					.getCurrentProcessInstance().getBusinessKey());
		} else {
			processForm.setBusinessKey(currentWfContext
					.getCurrentProcessInstance().getBusinessKey());
			processForm.setWorkflowFormTitle(currentWfContext.getFormTitle());
		}
		return processForm;
	}


	

	/**
	 * Submits the current task to its next activities. Order: stop on a context error, load the
	 * form, read approval inputs, resolve targets and users (auto out type, manual selection or
	 * free-flow JSON), build the Choice, update title data, then save the form and run the engine
	 * in one transaction. Only after commit are seals saved and process variables queued. Any
	 * RuntimeException outside the callback ends in the catch below, which writes a failure JSON;
	 * the success message is written only when the whole path completes.
	 */
	@RequestMapping("sendWorkflow")
	public void sendWorkflow(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Timing checkpoints are recorded on the request only when DebugUtil.isDebug is set, so
		// they add no work in normal runs.
		if (DebugUtil.isDebug) {
			DebugUtil.addHereCostTime("sendWorkflow", request);
        }

		try {
			WorkflowContext currentWfContext = WfWebHelper
					.getWorkflowContext();
			// Problems found while the context was built are reported as errorMsg; returning here,
			// before the form loads, means nothing is bound or saved.
			if (StringUtil.isNotEmpty(currentWfContext.getErrorMsg())) {
				String jsonResult = JsonHelper.outResult(false,
						"提交失败："
								+ currentWfContext.getErrorMsg());
				JsonHelper.write(response, jsonResult);
				return;
			}

			BaseWorkflowform processForm = loadProcessForm(currentWfContext);

			if (DebugUtil.isDebug) {
				DebugUtil.addHereCostTime("loadProcessForm", request);
            }

			if (DebugUtil.isDebug) {
				DebugUtil.addHereCostTime("getModelByTaskId", request);
            }

			WfWebHelper.queryBoolean("isMobile", false);

			// A direct-back approval forces the automatic resolution of next actors below and
			// switches the command to ApprovalDirectBack.
			boolean isApprovalDirectBack = currentWfContext.getIsApprovalDirectBack();
			final String circulatedUserJson = WfWebHelper
					.query("circulatedUserJson");
			final String approAction = WfWebHelper.query("approAction");

			// The variables JSON is set on the context for the engine and is passed again,
			// unchanged, to asyncSaveProcessVariables once the transaction has committed.
			final String processVariablesJson = WfWebHelper
					.query("processVariablesJson");
			if (StringUtil.isNotEmpty(processVariablesJson)) {
				currentWfContext.setProcessVariablesJson(processVariablesJson);
			}

			// The chosen approval action goes into the process variables under
			// processVarApproAction and is also stored on the task instance further down.
			if (StringUtil.isNotEmpty(approAction)) {
				currentWfContext.setProcessVariable(
						GeneralKeyEnum.processVarApproAction.toString(),
						approAction);
			}

			// When the next step is a free flow, targets come from the "nextActIsFreeflowJson"
			// parameter instead of the actor lists, and the empty-approver check below is skipped.
			final boolean nextActIsFreeflow = currentWfContext
					.getNextActIsFreeflow();
			List<FreeflowActivity> listFreeflowAct = null;
			// 如果是自定义流
			final WorkflowContext _currentWfContext = currentWfContext;
			if (nextActIsFreeflow) {
				String freeflowActivityJson = WfWebHelper
						.query("nextActIsFreeflowJson");
				if (StringUtil.isEmpty(freeflowActivityJson)) {
					String jsonResult = JsonHelper
							.outResult(false, "自定义流节点不能为空！");
					JsonHelper.write(response, jsonResult);
					return;
				}

				// The free-flow activities are anchored on the target of the current activity's
				// first outgoing transition. If that list is empty, or its first element is not a
				// TransitionInfo, the RuntimeException thrown here reaches the outer catch and
				// yields a plain failure reply.
				listFreeflowAct = FreeflowRule
						.freeflowActivityJsonToEntityList(_currentWfContext
								.getAppId(), _currentWfContext
								.getCurrentWorkflowInstinceId(), ((TransitionInfo) _currentWfContext
								.getCurrentActivity().getListNextTransition()
								.get(0)).getToActivityId(), freeflowActivityJson,
								_currentWfContext.getCurrentUser(), true);

			}

			String hidSelectedActivityJson = WfWebHelper
					.query("hidSelectedActivityJson");
			String hidSelectUsers = WfWebHelper
					.query("hidSelectUsers");
			final String hidOpinion = WfWebHelper
					.query("hidOpinion");

			// If only the activity JSON was posted, it stands in for the user selection, so the
			// SelectedActorItem array may arrive in either field; a non-blank hidSelectUsers
			// always wins.
			if (!(StringUtil.isNullOrWhiteSpace(hidSelectedActivityJson))
					&&
					StringUtil.isNullOrWhiteSpace(hidSelectUsers)
					) {
				hidSelectUsers = hidSelectedActivityJson;
			}

			List<SelectedActorItem> listActorItem = new java.util.ArrayList<SelectedActorItem>();

			// A sheet number is generated only for a process that has no stored instance yet,
			// before the engine runs; saveWorkflow does the same when it creates a draft.
			if (_currentWfContext.getFormAction().equals(
					WorkflowformAction.NoInstance)) {
				// 执行暂存代办时生成审批单号
				_currentWfContext.getCurrentProcessInstance().setSheetId(
						SheetNumberGenerator.getSheetId(_currentWfContext
								.getAppId()));
			}

			// Posted values are bound to the form's business objects only for an editable online
			// form; the save inside the transaction checks the same two conditions, so binding and
			// saving stay paired.
			if (_currentWfContext.getCurrentActivity().getIsEditeForm()) {
				// 绑定表单数据
				if (processForm.getFormType().equalsIgnoreCase(
						FormTypeEnum.OnlineForm.toString())) {

					processForm.setCurrrentWorkflowContext(_currentWfContext);
					// 控件绑定
					processForm.bindBusObjectDatas();

					if (DebugUtil.isDebug) {
						DebugUtil.addHereCostTime("bindBusObjectDatas completed", request);
                    }
				}
			}

			boolean tempFlag = false;
			if (tempFlag) {
				String jsonResult = JsonHelper.outResult(true, "提交成功");
				JsonHelper.write(response, jsonResult);
				return;
			}

			// 如果不是自定义流
			String outType = EnterTypeEnum.Manual.toString().equals(
					_currentWfContext.getCurrentWorkflowInfo().getNodeOutType()) ? _currentWfContext
					.getCurrentActivity().getOutType()
					: _currentWfContext.getCurrentWorkflowInfo()
							.getNodeOutType();

			// Automatic resolution runs for a non-free-flow Auto out type, or always on a
			// direct-back approval. When the current activity instance runs inside an inner free
			// flow, listActorItem is left empty here.
			if ((!nextActIsFreeflow && EnterTypeEnum.Auto.toString().equals(
					outType)) || isApprovalDirectBack) {
				// 审批驳回就不需要手动选择环节了
				// 当前活动实例处于内嵌自由流中时，不按自动出口解析后续处理人
				if (!FreeflowRule
						.isRunningInnerFreeflowActivity(_currentWfContext
								.getCurrentActivityInstance())) {

					listActorItem = WorkflowHelper
							.getNextActivitySelectedActorItemByAutoOutType(_currentWfContext);
					// No reachable branch is treated as an error: the message is logged and the
					// thrown exception reaches the outer catch, which replies with a failure.
					if (CollectionUtil.isNullOrWhiteSpace(listActorItem)) {
						final String msg = "没有可迁移的后续分支可执行";
						LogUtil.writeLog(msg, this.getClass());
						throw new RuntimeException(msg);
					}

					hidSelectedActivityJson = JsonHelper
							.objectToJSON(listActorItem);

					if (DebugUtil.isDebug) {
						DebugUtil.addHereCostTime("getNextActivitySelectedActorItemByAutoOutType resolve  ", RequestContext.getHttpServletRequest());
                    }

				}
			}
			// 如果不是自动时 ，就选择出审批人 给listActorItem
			else if (!nextActIsFreeflow) {
				// Manual out type: the client's selection is parsed as SelectedActorItem entries.
				// In the free-flow case the list stays empty, since targets come from
				// listFreeflowAct.
				listActorItem = JsonHelper.jsonArrToObject(hidSelectUsers,
						SelectedActorItem.class);


			}

			// Approval is the default command; a direct-back approval replaces it, and the same
			// command is set on the Choice below.
			Command command = Command.Approval;
			if (isApprovalDirectBack) {
				command = Command.ApprovalDirectBack;
			}

			List<ChoiceActivity> listChoiceActivity = new ArrayList<ChoiceActivity>();
			ChoiceActivity choiceActivity = new ChoiceActivity();
			choiceActivity.setCommand(command);

			// Outside free flow, an empty actor list (from the client or from auto resolution)
			// stops the request before any title or form data is written.
			if (!nextActIsFreeflow && // 如果不是自定义流
					(listActorItem == null || listActorItem.size() < 1)) {
				String jsonResult = JsonHelper.outResult(false,
						"您没有选择审批人！");
				JsonHelper.write(response, jsonResult);
				return;
			}

			String currentWorkflowId = _currentWfContext
					.getCurrentWorkflowId();

			// Only the first parsed free-flow activity is turned into choice activities, using the
			// tenant of the logged-in user.
			if (nextActIsFreeflow) {
				listChoiceActivity = FreeflowRule
						.getListChoiceActivityByFreeflowActivity(WebHelper
								.getCurrentUser().getTenantId(),
								currentWorkflowId, listFreeflowAct.get(0),
								command);

			} else {

				// 说明可能有多个人选项卡
				if (listActorItem.size() > 0) {

					// Selected actors become one ChoiceActivity per branch; a branch that ends up
					// with no users gets them matched automatically from the context, so every
					// branch has a user list when the engine runs.
					listChoiceActivity = WorkflowHelper
							.getListChoiceActivityBySelectedActorItem(
									currentWorkflowId, listActorItem, command);

					// 未指定处理人的分支自动匹配处理人
					for (ChoiceActivity ca : listChoiceActivity) {
						if (CollectionUtil.isNotNullOrWhiteSpace(ca
								.getListUser())) {
							continue;
						}
						WorkflowHelper
								.autoChoiceActivityUserList(
										_currentWfContext, ca);
					}
				}
			}


			// 将普通活动转化为自定义流活动步骤
			listChoiceActivity = FreeflowRule.convertChoiceActivityToFreeflowChoiceActivityIfHaveInner(_currentWfContext, listChoiceActivity);

			// 发下去
			final IWorkflowEngineRunner engine = new WorkflowEngineRunner();

			final Choice choice = new Choice();

			choice.setCommand(command);

			choice.setListChoiceActivity(listChoiceActivity);
			// Circulation recipients arrive as TextValue pairs and are turned into users; the list
			// is set on the Choice only when at least one user results.
			if (!StringUtil.isNullOrWhiteSpace(circulatedUserJson)) {
				List<TextValue> listCirulated = JsonHelper.jsonArrToObject(
						circulatedUserJson, TextValue.class);
				List<IUser> listCirulatedUser = WorkflowHelper
						.getListIUserByListTextValue(listCirulated);
				if (CollectionUtil.isNotNullOrWhiteSpace(listCirulatedUser)) {
					choice.setCirculatedUserList(listCirulatedUser);
				}
			}

			// Opinion and approval action are stored on the context's task instance before
			// execution, since the engine receives that same context.
			currentWfContext.getCurrentTaskInstance().setOpinion(hidOpinion);
			currentWfContext.getCurrentTaskInstance().setApproAction(
					approAction);

			// For a new instance, the business key is copied back from the form, and title,
			// urgency and importance come from the request.
			if (this.getWorkflowformAction() == WorkflowformAction.NoInstance) {
				currentWfContext.getCurrentProcessInstance().setBusinessKey(
						processForm.getBusinessKey());
				currentWfContext.setFormTitle(this.getWorkflowTitle());

				currentWfContext.getCurrentProcessInstance().setUrgency(
						WebHelper.query("Urgency", ""));
				currentWfContext.getCurrentProcessInstance().setImportance(
						WebHelper.query("Importance", ""));

			}

			// 是否可修改流程标题
			boolean currentIsModifyProcInstTitle = false;
			// 如果是从代办打开 代办设置是否可以修改流程标题
			if (this.getWorkflowformAction().equals(WorkflowformAction.Todo)) {

				IOption option = _currentWfContext.getCurrentActivity()
						.getAdvancedImplOption(OptionType.general);

				if (option != null) {
					GeneralOption goption = (GeneralOption) option;
					currentIsModifyProcInstTitle = goption.getValueByKey(
							"isModifyProcInstTitle", "false").equals("true");

				}
			}

			final String currentWorkflowInstinceId = _currentWfContext
					.getCurrentWorkflowInstinceId();

			// 设置流程主标题及重要和紧急程度
			if (!_currentWfContext.getFormAction().equals(
					WorkflowformAction.NoInstance) &&

					ActivityType.Start.toString().equals(
									_currentWfContext.getCurrentActivity()
											.getActivityType())) {
				String urgency = WebHelper.query("Urgency", "");
				String importance = WebHelper.query("Importance", "");
				currentWfContext
						.getCurrentProcessInstance()
						.setWorkflowTitle(this.getWorkflowTitle());
				currentWfContext.getCurrentProcessInstance()
						.setUrgency(urgency);
				currentWfContext.getCurrentProcessInstance().setImportance(
						importance);
				WorkflowHelper.updateProcessInstanceUrgencyTitle(
						this.getWorkflowTitle(), urgency, importance,
						currentWorkflowInstinceId);

				if (DebugUtil.isDebug) {
					DebugUtil.addHereCostTime("updateProcessInstanceUrgencyTitle", request);
				}
			}
			// 更新流程主标题
			else if (!_currentWfContext.getFormAction().equals(
					WorkflowformAction.NoInstance)&&currentIsModifyProcInstTitle
							&& StringUtil.isNotEmpty(this.getWorkflowTitle())
							&& !currentWfContext.getCurrentProcessInstance()
									.getWorkflowTitle().equalsIgnoreCase(
											this.getWorkflowTitle())) {

				WorkflowHelper.updateProcessInstanceTitle(
						this.getWorkflowTitle(), currentWorkflowInstinceId);

				if (DebugUtil.isDebug) {
					DebugUtil.addHereCostTime("updateProcessInstanceTitle", request);
				}
			}

			boolean transactionIsSucces = true;
			// The callback catches every exception, writes the failure JSON itself and returns
			// false, so the method only returns afterwards and the response is written exactly
			// once.
			transactionIsSucces = this.transactionTemplate
					.execute(new TransactionCallback<Boolean>() {
				public Boolean doInTransaction(
						TransactionStatus transactionStatus) {
					try {
						if (_currentWfContext.getCurrentActivity()
								.getIsEditeForm()
								&& processForm.getFormType()
										.equalsIgnoreCase(
												FormTypeEnum.OnlineForm
														.toString())) {
							// The form is saved before the engine runs, and both share this
							// transaction, so an engine failure also undoes the form save.
							processForm.saveForm();
						}
						ActionResult actionResult = engine.excute(choice, _currentWfContext);
						if (!actionResult.getSuccess()) {
							// A failed result is not an exception, so rollback is requested
							// explicitly before the engine's message is written.
							transactionStatus.setRollbackOnly();
							JsonHelper.write(response, JsonHelper.outResult(false, "提交失败：" + actionResult.getMsg()));
							return false;
						}

						if (DebugUtil.isDebug) {
							DebugUtil.addHereCostTime("engine.excute completed", request);
						}
						return true;
					} catch (Exception e) {
						responseCatchException(request, response, e,
								transactionStatus);
						return false;
					}
				}
			});
			if (!transactionIsSucces) {
				return;
			}
			// Seals are saved after the commit, so their work and any failure they raise are
			// separate from the step already submitted.
			saveStamp(currentWfContext, request, response);

			// Process variables are queued with the raw request JSON, the instance and sheet ids
			// and the user's tenant; this runs only on the success path.
			WorkflowAPI.getWorkflowEnactmentManager()
					.asyncSaveProcessVariables(processVariablesJson,
							currentWfContext.getCurrentWorkflowInstinceId(),
							currentWfContext.getCurrentSheetId(),
							currentWfContext.getCurrentUser().getTenantId());

		} catch (RuntimeException ex) {
			// ex.toString() puts the class name before the message. When StringUtil.errMsgSymbol
			// occurs, everything after the first character of its first occurrence is kept, with
			// further occurrences removed by replaceAll (which treats the symbol as a regex), and
			// that text is shown to the user; otherwise only a generic failure is returned.
			String errMsg = ex.toString();
			LogUtil.writeLog(errMsg, this.getClass());
			String jsonResult = JsonHelper.outResult(false, "提交失败");
			int index = errMsg.indexOf(StringUtil.errMsgSymbol);
			boolean isMyErrMsg = index > -1;
			if (isMyErrMsg) {
				String msg = errMsg.substring(index + 1).replaceAll(
						StringUtil.errMsgSymbol, "");
				jsonResult = JsonHelper.outResult(false, "提交失败：" + msg);
			}
			JsonHelper.write(response, jsonResult);
			return;
		}
		String jsonResult = JsonHelper.outResult(true, "提交成功");
		JsonHelper.write(response, jsonResult);
	}


	/**
	 * 利用注解把方法设置成事务控制
	 */
	@Transactional(rollbackFor = Exception.class)
	public void excuteWorkflow(){
	}

	/**
	 * Shared failure path: logs the exception, builds the same user message as sendWorkflow's
	 * catch, requests rollback and writes the JSON. With a null transactionStatus the caller must
	 * be inside a Spring-managed transaction, since currentTransactionStatus throws
	 * NoTransactionException when none is active.
	 */
	private void responseCatchException(HttpServletRequest request,
			HttpServletResponse response, Exception ex,
			TransactionStatus transactionStatus) {
		LogUtil.writeLog(ex.toString(), this.getClass());
		String errMsg = ex.toString();
		String jsonResult = JsonHelper.outResult(false, "提交失败");
		int index = errMsg.indexOf(StringUtil.errMsgSymbol);
		boolean isMyErrMsg = index > -1;
		if (isMyErrMsg) {
			String msg = errMsg.substring(index + 1).replaceAll(
					StringUtil.errMsgSymbol, "");
			jsonResult = JsonHelper.outResult(false, "提交失败：" + msg);
		}
		if (transactionStatus != null) {
			transactionStatus.setRollbackOnly();
		} else if (TransactionAspectSupport.currentTransactionStatus() != null) {
			TransactionAspectSupport.currentTransactionStatus()
					.setRollbackOnly();
		}
		JsonHelper.write(response, jsonResult);
	}


	/**
	 * From a subflow task, rejects the parent flow's activity that started the subflow. After
	 * checking that the subflow task is still open, it finds the subflow instance, follows
	 * getMainActivityInstanceId to the parent activity instance, takes its first task and rebuilds
	 * the context for that task. It then sends one choice activity per selected target to the
	 * engine, with the subflow's form registered for engine events.
	 */
	@Transactional
	@RequestMapping("rejectToMainWorkflow")
	public void rejectToMainWorkflow(HttpServletRequest request, HttpServletResponse response){


		// Kept before t is reassigned to the parent task, so the subflow task id can be attached
		// to the context and to every choice activity.
		final String subWorkflowTaskId = this.getTaskId();
		TaskInstance t = taskInstanceService.getModelByTaskId(this.getTaskId());
		// A task that is missing, completed or no longer valid is refused with a request to
		// refresh the page.
		if (t == null||t.getTaskState()==TaskState.Completed.getValue()||!t.getIsValid()) {

			String jsonResult = JsonHelper.outResult(false,
					"待办任务已关闭或已经处理完毕，请刷新页面！");
			JsonHelper.write(response, jsonResult);
			return;
			}

		String hidSelectedActivityType = WfWebHelper.query("hidSelectedActivityType");
		String hidSelectUsers = WfWebHelper.query("hidSelectUsers");
		String hidOpinion = WfWebHelper.query("hidOpinion");
		String rejectBackType = WfWebHelper.query("rejectBackType");

		WorkflowContext currentWfContext = WfWebHelper
				.getWorkflowContext();

		currentWfContext
				.getCurrentActivityInstance();


		BaseWorkflowform processForm = loadProcessForm(currentWfContext);


		// 这是默认流程图驳回
		if(StringUtil.isEmpty(rejectBackType)){

			// Without a posted reject type, the activity's configured type is used, falling back
			// to flowmap. RejectBackType.valueOf throws IllegalArgumentException for an unknown
			// name, outside any try block, so the exception leaves the method.
			rejectBackType = StringUtil.isNullOrWhiteSpace(currentWfContext.getCurrentActivity().getRejectBackType())?RejectBackType.flowmap.toString():currentWfContext.getCurrentActivity().getRejectBackType();

		}

		// direct maps to RejectDirectMainWorkflow; every other reject type maps to
		// RejectMainWorkflow.
		Command command = RejectBackType.valueOf(rejectBackType).equals(
				RejectBackType.direct) ? Command.RejectDirectMainWorkflow
				: Command.RejectMainWorkflow;
		final boolean isRejectMainWorkflow = true;

		// The subflow's own process instance holds the id of the parent activity instance that
		// launched it.
		ProcessInstance processInstance = WorkflowAPI
				.getWorkflowEnactmentManager()
				.getProcessInstanceByWorkflowInstanceId(t.getWorkflowInstanceId());
		processInstance.getMainWorkflowInstanceId();
		final String mainAiid = processInstance
				.getMainActivityInstanceId();

		// 查找主流程活动实例
		IActivityInstanceService activityInstanceService = (IActivityInstanceService) AppUtil
				.getBean(IActivityInstanceService.class);
		ActivityInstance actInst = activityInstanceService
				.getModelByActivityInstanceId(mainAiid);
		if (actInst == null) {

			String jsonResult = JsonHelper.outResult(false,
					"驳回主流程失败，找不到子流程节点实例");

			JsonHelper.write(response, jsonResult);
			return;
		}

		TaskInstance mainTaskTemp = null;
		// 拿到主流程任务
		List<TaskInstance> listMainTask = taskInstanceService
				.getInstanceListByActivityInstanceId(mainAiid, false, false);
		mainTaskTemp = listMainTask.get(0);
		t = mainTaskTemp;
		// From here on the context is the parent flow's to-do context for the current user;
		// processForm is still the subflow form loaded earlier and is the one registered for
		// engine events.
		currentWfContext = WorkflowHelper
				.getWorkflowContextOnTodo(WebHelper.getCurrentUser(),
						mainTaskTemp.getTaskId());
		currentWfContext.setIsRejectMainWorkflow(isRejectMainWorkflow);
		currentWfContext.setSubWorkflowTaskId(subWorkflowTaskId);

		// This first ChoiceActivity is sent only when grouping below produces no entries.
		List<ChoiceActivity> listChoiceActivity = new ArrayList<ChoiceActivity>();
		ChoiceActivity choiceActivity = new ChoiceActivity();
		choiceActivity.setRejectBackType(RejectBackType
				.valueOf(rejectBackType));
		choiceActivity.setSubWorkflowTaskId(subWorkflowTaskId);
		choiceActivity.setIsRejectMainWorkflow(isRejectMainWorkflow);
		choiceActivity.setCommand(command);
		choiceActivity.setOpinion(hidOpinion);

		{
			String selectedActivityType = hidSelectedActivityType;
			// The selected activity type is only tested for being empty; its value is not used
			// further.
			if (selectedActivityType.equals("")) {

				String jsonResult = JsonHelper.outResult(false,
						"请选择驳回环节！");
				JsonHelper.write(response, jsonResult);

				return;
			}

		}

		{
			String selectedActorJson = hidSelectUsers;
			// Both an empty string and a literal "[]" count as no receiver selected.
			if (selectedActorJson.equals("")) {

				String jsonResult = JsonHelper.outResult(false,
						"您没有选择驳回接收人！");
				JsonHelper.write(response, jsonResult);

				return;
			}
			if (selectedActorJson.equals("[]")) {

				String jsonResult = JsonHelper.outResult(false,
						"您没有选择驳回接收人！");
				JsonHelper.write(response, jsonResult);

				return;
			}

			// 一个活动里可能存在复选
			try {
				List<SelectedActorItem> listActorItem = JsonHelper
						.jsonArrToObject(selectedActorJson,
								SelectedActorItem.class);



				// 取出涉及到环节ID
				if (listActorItem.size() > 0) {
					// Distinct activity ids are collected in first-seen order. Example: items
					// (A,u1), (B,u2), (A,u3) give ids [A, B], then A gets users [u1, u3] and B
					// gets [u2].
					List<String> dataGroupActivity = new ArrayList<String>();
					for (SelectedActorItem l : listActorItem) {
						if (dataGroupActivity.contains(l.getActivityId())) {
							continue;
						}
						dataGroupActivity.add(l.getActivityId());
					}

					for (String g : dataGroupActivity) {
						choiceActivity = new ChoiceActivity();

						{

							ActivityInfo activityData = null;
							choiceActivity.setRejectBackType(RejectBackType
									.valueOf(rejectBackType));
							choiceActivity.setSubWorkflowTaskId(subWorkflowTaskId);
							choiceActivity.setIsRejectMainWorkflow(isRejectMainWorkflow);
							choiceActivity.setCommand(command);
							choiceActivity.setOpinion(hidOpinion);
							// The target is looked up by id in the parent workflow's activity list
							// and set only if it is an Activity instance; otherwise the choice
							// activity gets a null activity.
							List<ActivityInfo> listActivity = currentWfContext.getCurrentWorkflowInfo().getActivityList();

							for (ActivityInfo a : listActivity) {
								if (a.getActivityId().equals(g)) {
									activityData = a;
									break;
								}
							}

							choiceActivity
									.setActivity((activityData instanceof Activity) ? activityData

											: null);
						}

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

				// Reached only when the parsed array has no items although its text was not
				// exactly "[]", for example "[ ]".
				if (listChoiceActivity.isEmpty()) {
					listChoiceActivity.add(choiceActivity);
				}

				currentWfContext.getCurrentTaskInstance().setOpinion(
						hidOpinion);

				// The task log text records whether the rejection followed the flow map or went
				// directly back.
				String logs = "按流程图执行驳回主流程";
				if (rejectBackType.equalsIgnoreCase(RejectBackType.direct
						.toString())) {
					logs = "直来直往驳回主流程";
				}
				currentWfContext.getCurrentTaskInstance().setLogs(logs);

				Choice choice = new Choice();
				choice.setListChoiceActivity(listChoiceActivity);
				final IWorkflowEngineRunner engine = new WorkflowEngineRunner();
				// The form is registered with a handler method name for each of the five engine
				// events, so form code can react while the engine runs.
				engine.addEnterRunEvent(processForm, "onEnterRunEvent");
				engine.addEnterActivityEvent(processForm,
						"onEnterActivityEvent");
				engine.addExitActivityEvent(processForm,
						"onExitActivityEvent");
				engine.addEnterNextActivityEvent(processForm,
						"onEnterNextActivityEvent");
				engine.addExitNextActivityEvent(processForm,
						"onExitNextActivityEvent");
				choice.setCommand(command);

				ActionResult actionResult = engine.excute(choice, currentWfContext);
				if (!actionResult.getSuccess()) {
					// A failed result does not throw, so the @Transactional transaction is marked
					// rollback-only explicitly before the engine's message is written.
					TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
					JsonHelper.write(response, JsonHelper.outResult(false, "驳回失败！" + actionResult.getMsg()));
					return;
				}

			} catch (Exception ex) {


				responseCatchException(
						request, response, ex,null);
				return;
			}

		}
		String jsonResult = JsonHelper.outResult(true, "驳回成功！");
		JsonHelper.write(response, jsonResult);
		return;
	}

	/**
	 * Rejects the current task within its own flow. It follows the same steps as
	 * rejectToMainWorkflow without the parent-flow lookup: the context stays the current one,
	 * commands are Reject or RejectDirect, and the opinion is stored only on the task instance,
	 * not on each choice activity.
	 */
	@Transactional
	@RequestMapping("rejectWorkflow")
	public void rejectWorkflow(HttpServletRequest request, HttpServletResponse response){
		TaskInstance t = taskInstanceService.getModelByTaskId(this.getTaskId());
		if (t == null||t.getTaskState()==TaskState.Completed.getValue()||!t.getIsValid()) {

			String jsonResult = JsonHelper.outResult(false,
					"待办任务已关闭或已经处理完毕，请刷新页面！");
			JsonHelper.write(response, jsonResult);
			return;
			}

		String hidSelectedActivityType = WfWebHelper.query("hidSelectedActivityType");

		String hidSelectUsers = WfWebHelper.query("hidSelectUsers");

		String hidOpinion = WfWebHelper.query("hidOpinion");

		String rejectBackType = WfWebHelper.query("rejectBackType");


		final WorkflowContext _currentWfContext = WfWebHelper
				.getWorkflowContext();

		BaseWorkflowform processForm = loadProcessForm(_currentWfContext);


		// 这是默认流程图驳回
		if(StringUtil.isEmpty(rejectBackType)){
			// Same defaulting as the parent-flow rejection: posted type, then the activity's
			// configured type, then flowmap.
			rejectBackType = StringUtil.isNullOrWhiteSpace(_currentWfContext.getCurrentActivity().getRejectBackType())?RejectBackType.flowmap.toString():_currentWfContext.getCurrentActivity().getRejectBackType();
		}
		List<ChoiceActivity> listChoiceActivity = new ArrayList<ChoiceActivity>();
		ChoiceActivity choiceActivity = new ChoiceActivity();
		choiceActivity.setRejectBackType(RejectBackType
				.valueOf(rejectBackType));


		choiceActivity
				.setCommand(choiceActivity.getRejectBackType().equals(
						RejectBackType.direct) ? Command.RejectDirect
						: Command.Reject);

		{
			String selectedActivityType = hidSelectedActivityType;
			if (selectedActivityType.equals("")) {
				String jsonResult = JsonHelper.outResult(false,
						"请选择驳回环节！");
				JsonHelper.write(response, jsonResult);

				return;
			}

		{
			String selectedActorJson = hidSelectUsers;
			if (selectedActorJson.equals("")) {
				String jsonResult = JsonHelper.outResult(false,
						"您没有选择驳回接收人！");
				JsonHelper.write(response, jsonResult);

				return;
			}
			if (selectedActorJson.equals("[]")) {

				String jsonResult = JsonHelper.outResult(false,
						"您没有选择驳回接收人！");
				JsonHelper.write(response, jsonResult);

				return;

			}

			// 一个活动里可能存在复选
			try {
				List<SelectedActorItem> listActorItem = JsonHelper
						.jsonArrToObject(selectedActorJson,
								SelectedActorItem.class);

				// 取出涉及到环节ID
				if (listActorItem.size() > 0) {
					// Actors are grouped by activity id in first-seen order, one ChoiceActivity
					// per distinct activity holding all of that activity's selected users.
					List<String> dataGroupActivity = new ArrayList<String>();
					for (SelectedActorItem l : listActorItem) {
						if (dataGroupActivity.contains(l.getActivityId())) {
							continue;
						}
						dataGroupActivity.add(l.getActivityId());
					}

					for (String g : dataGroupActivity) {
						choiceActivity = new ChoiceActivity();

						{
							ActivityInfo activityData = null;

							choiceActivity.setRejectBackType(RejectBackType
									.valueOf(rejectBackType));
							choiceActivity
									.setCommand(choiceActivity
											.getRejectBackType()
											.equals(RejectBackType.direct) ? Command.RejectDirect
											: Command.Reject);
							// Targets are looked up in the current workflow's activity list; an id
							// with no matching Activity leaves the activity null.
							List<ActivityInfo> listActivity = _currentWfContext.getCurrentWorkflowInfo().getActivityList();
							for (ActivityInfo a : listActivity) {
								if (a.getActivityId().equals(g)) {
									activityData = a;
									break;
								}
							}

							choiceActivity
									.setActivity((activityData instanceof Activity) ? activityData

												: null);
						}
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

				if (listChoiceActivity.isEmpty()) {
					listChoiceActivity.add(choiceActivity);
				}
				_currentWfContext.getCurrentTaskInstance().setOpinion(
						hidOpinion);
				Choice choice = new Choice();
				choice.setListChoiceActivity(listChoiceActivity);
				final IWorkflowEngineRunner engine = new WorkflowEngineRunner();
				engine.addEnterRunEvent(processForm, "onEnterRunEvent");
				engine.addEnterActivityEvent(processForm,
						"onEnterActivityEvent");
				engine.addExitActivityEvent(processForm,
						"onExitActivityEvent");
				engine.addEnterNextActivityEvent(processForm,
						"onEnterNextActivityEvent");
				engine.addExitNextActivityEvent(processForm,
						"onExitNextActivityEvent");
				// The Choice command is derived from rejectBackType in the same way as each choice
				// activity's command, so they always agree.
				choice.setCommand(RejectBackType.valueOf(rejectBackType)
						.equals(RejectBackType.direct) ? Command.RejectDirect
						: Command.Reject);
				ActionResult actionResult = engine.excute(choice, _currentWfContext);
				if (!actionResult.getSuccess()) {
					// An unsuccessful engine result is turned into a rollback here because no
					// exception carries it out of the method.
					TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
					JsonHelper.write(response, JsonHelper.outResult(false, "驳回失败！" + actionResult.getMsg()));
					return;
				}

			} catch (Exception ex) {
				responseCatchException(
						request, response, ex,null);
				return;
			}
		}
		String jsonResult = JsonHelper.outResult(true, "驳回成功！");
		JsonHelper.write(response, jsonResult);

		}

	}

	/**
	 * Saves form data without advancing the flow. The context's command becomes SaveNoInsatance or
	 * Save. A form with no instance yet is stored as a Draft instance through saveNewInstance,
	 * with a new sheet id, the form's business key, title, urgency and importance. For an existing
	 * instance, the title data is updated at the Start activity, or the title alone where editing
	 * is allowed. Seals are saved last, inside the same transaction, and any exception rolls
	 * everything back through responseCatchException.
	 */
	@Transactional
	@RequestMapping("saveWorkflow")
	public void saveWorkflow(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String jsonResult = "";
		try {

			WorkflowContext currentWfContext = WfWebHelper.getWorkflowContext();


			BaseWorkflowform processForm = loadProcessForm(currentWfContext);

			WfWebHelper.query("WorkflowTitle");

			final String urgency = WebHelper.query("Urgency", "");

			final String importance = WebHelper.query("Importance", "");

			currentWfContext
					.setCommand(this.getWorkflowformAction().equals(
							WorkflowformAction.NoInstance) ? Command.SaveNoInsatance
							: Command.Save);
			// Binding must precede saveForm so the saved business objects carry the posted values;
			// unlike sendWorkflow this runs whatever the form type or editability.
			processForm.bindBusObjectDatas();

			processForm.saveForm();
			// 第一次提交时候保存为草稿
			// 将要和任务关联起来
			if (this.getWorkflowformAction().equals(
					WorkflowformAction.NoInstance)) {
				currentWfContext.getCurrentProcessInstance().setSheetId(
						SheetNumberGenerator.getSheetId(currentWfContext
								.getAppId()));
				currentWfContext.getCurrentProcessInstance().setBusinessKey(
						processForm.getBusinessKey());
				// The new instance is marked Draft, which is why the success message for this case
				// says the form went to the draft box.
				currentWfContext.getCurrentProcessInstance()
						.setWorkflowInstanceState(
								WorkflowInstanceState.Draft.getIntValue());

				currentWfContext.setFormTitle(this.getWorkflowTitle());

				currentWfContext.getCurrentProcessInstance().setUrgency(
						urgency);
				currentWfContext.getCurrentProcessInstance().setImportance(
						importance);

				IUser u = WfWebHelper.getCurrentUser();
				List<ChoiceActivity> listChoiceActivity = new ArrayList<ChoiceActivity>();
				List<IUser> listUser = new ArrayList<IUser>();
				listUser.add(u);
				ChoiceActivity choiceActivity = new ChoiceActivity();
				choiceActivity.setActivity(currentWfContext
						.getCurrentActivity());
				choiceActivity.setListUser(listUser);

				Choice choice = new Choice();
				choice.setCommand(Command.Approval);
				choice.setListChoiceActivity(listChoiceActivity);
				IWorkflowEngineRunner engine = new WorkflowEngineRunner();

				// saveNewInstance receives a Choice with Command.Approval and an empty
				// choice-activity list, together with the context prepared above.
				engine.saveNewInstance(choice, currentWfContext);

			}
			// 已有流程实例时保存
			else {
				// 当前节点是否可以修改流程标题

				boolean currentIsModifyProcInstTitle = false;
				// 如果是从代办打开 代办设置是否可以修改流程标题
				if (this.getWorkflowformAction().equals(
						WorkflowformAction.Todo)) {


					// Same rule as in sendWorkflow: only a to-do item whose activity's general
					// option "isModifyProcInstTitle" is exactly "true" may change the title.
					IOption option = currentWfContext.getCurrentActivity()
							.getAdvancedImplOption(OptionType.general);

					if (option != null) {
						GeneralOption goption = (GeneralOption) option;
						currentIsModifyProcInstTitle = goption.getValueByKey(
								"isModifyProcInstTitle", "false").equals(
								"true");

					}
				}

				// 保存时如果是开始节点 就重置主流程标题
				// 设置流程主标题及重要和紧急程度
				if (ActivityType.Start.toString().equals(
						currentWfContext.getCurrentActivity().getActivityType())) {
					WorkflowHelper.updateProcessInstanceUrgencyTitle(
							this.getWorkflowTitle(), urgency, importance,
							currentWfContext.getCurrentWorkflowInstinceId());

				}

				else if (currentIsModifyProcInstTitle) {
					// 如果可以修改流程主标题 就更新
					WorkflowHelper.updateProcessInstanceTitle(this.getWorkflowTitle(),currentWfContext.getCurrentWorkflowInstinceId());

				}

			}


			saveStamp(currentWfContext, request, response);

		} catch (Exception ex) {

			responseCatchException(request,
					response, ex,null);
			return;
		}
		// The reply distinguishes a first save (draft box) from a save of an existing instance.
		if (getWorkflowformAction().equals(WorkflowformAction.NoInstance)) {
			jsonResult = JsonHelper.outResult(true, "已成功保存到草稿箱");
		}

		else {
			jsonResult = JsonHelper.outResult(true, "保存成功");
		}

		JsonHelper.write(response, jsonResult);

	}

	/**
	 * Voids the current instance by sending it to the workflow's first End activity with
	 * Command.Invalid; if the definition has no End activity, the choice activity's target is
	 * null. The opinion comes from the "Opinion" parameter, not "hidOpinion". Only
	 * RuntimeException is caught and turned into a failure reply; checked exceptions leave the
	 * method.
	 */
	@Transactional
	@RequestMapping("invalidWorkflow")
	public void invalidWorkflow(HttpServletRequest request, HttpServletResponse response) throws Exception {

		final WorkflowContext currentWfContext = WfWebHelper.getWorkflowContext();

		BaseWorkflowform processForm = loadProcessForm(currentWfContext);

		final String hidOpinion = WfWebHelper.query("Opinion");

		try {

			List<ChoiceActivity> listChoiceActivity = new ArrayList<ChoiceActivity>();

			ChoiceActivity choiceActivity = new ChoiceActivity();

			List<ActivityInfo> listActInfos = currentWfContext.getCurrentWorkflowInfo().getActivityList();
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
			// The Choice carries the current activity instance, task instance and workflow
			// instance id explicitly, alongside the command and target list.
			choice.setFromActivityInstance(currentWfContext
					.getCurrentActivityInstance());
			choice.setFromTaskInstance(currentWfContext
					.getCurrentTaskInstance());
			choice.setWorkflowInstanceId(currentWfContext
					.getCurrentWorkflowInstinceId());

			choice.setListChoiceActivity(listChoiceActivity);

			choice.setCommand(Command.Invalid);

			currentWfContext.getCurrentTaskInstance().setOpinion(hidOpinion);

			final IWorkflowEngineRunner engine = new WorkflowEngineRunner();
			engine.addEnterRunEvent(processForm, "onEnterRunEvent");
			engine.addEnterActivityEvent(processForm, "onEnterActivityEvent");
			engine.addExitActivityEvent(processForm, "onExitActivityEvent");
			engine.addEnterNextActivityEvent(processForm,
					"onEnterNextActivityEvent");
			engine.addExitNextActivityEvent(processForm,
					"onExitNextActivityEvent");
			ActionResult actionResult=engine.excute(choice, currentWfContext);
			if(actionResult.getSuccess()==false){
				String jsonResult = JsonHelper.outResult( false,"作废失败！"+actionResult.getMsg());
				JsonHelper.write(response, jsonResult);
				return;
			}
		} catch (RuntimeException ex) {

			responseCatchException(request,
					response, ex,null);
			return;
		}

		String jsonResult = JsonHelper.outResult( true,"工单已作废！");
		JsonHelper.write(response, jsonResult);
	}

	@Transactional
	@RequestMapping("withdrawWorkflow")
	public void withdrawWorkflow(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The workflow API service is fetched from the application context by the bean name
		// "WorkflowAPI".
		IWorkflowWAPIService WorkflowAPI = ((IWorkflowWAPIService) (AppUtil
				.getBean("WorkflowAPI")));
		String wiid = WebHelper.query("wiid");
		String hidOpinion = WfWebHelper.query("Opinion");
		IUser loginUser = WebHelper.getCurrentUser();
		StringBuilder msg = new StringBuilder();
		boolean suucess = false;
		try{
			 // The enactment manager fills msg with its own text, which is returned to the client
			 // whether the withdrawal succeeded or not.
			 suucess = WorkflowAPI.getWorkflowEnactmentManager()
					.withdrawWorkflow(wiid, hidOpinion,
							loginUser.getUserId(), msg).getSuccess();
			String jsonResult = JsonHelper.outResult(suucess, msg.toString());
			JsonHelper.write(response, jsonResult);
		}catch(Exception e){
			LogUtil.writeLog(e.toString(), this.getClass());
			// An exception is logged, rollback is requested on the surrounding @Transactional
			// transaction, and a generic withdrawal failure is written.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			String jsonResult = JsonHelper.outResult(false, "撤回失败");
			JsonHelper.write(response, jsonResult);
		}

	}
	
	/**
	 * Same flow as withdrawWorkflow, but the enactment manager's withdrawWorkflowToStart is called
	 * with the instance id, opinion and user id.
	 */
	@Transactional
	@RequestMapping("withdrawWorkflowToStart")
	public void withdrawWorkflowToStart(HttpServletRequest request, HttpServletResponse response) throws Exception {
		IWorkflowWAPIService WorkflowAPI = ((IWorkflowWAPIService) (AppUtil
				.getBean("WorkflowAPI")));
		String wiid = WebHelper.query("wiid");
		String hidOpinion = WfWebHelper.query("Opinion");
		IUser loginUser = WebHelper.getCurrentUser();
		StringBuilder msg = new StringBuilder();
		boolean suucess = false;
		try{
		     suucess = WorkflowAPI.getWorkflowEnactmentManager()
					.withdrawWorkflowToStart(wiid, hidOpinion,
							loginUser.getUserId(), msg).getSuccess();
			String jsonResult = JsonHelper.outResult(suucess, msg.toString());
			JsonHelper.write(response, jsonResult);
		}catch(Exception e){
			LogUtil.writeLog(e.toString(), this.getClass());
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			String jsonResult = JsonHelper.outResult(false, "撤回失败");
			JsonHelper.write(response, jsonResult);
		}


	}

	/**
	 * Refers the current task to other users. The selection is parsed as BpmUser entries; on
	 * failure the engine's message in returnMsg is returned as it stands.
	 */
	@Transactional
	@RequestMapping("sendReferredWorkflow")
	public void sendReferredWorkflow(HttpServletRequest request, HttpServletResponse response) {
		final String usersStr = WfWebHelper
				.query("hidSelectUsers");
		final String opinion = WfWebHelper.query("hidOpinion");

		String jsonResult = "";
		final WorkflowContext currentWfContext = WfWebHelper.getWorkflowContext();
		// A blank selection is refused before the JSON is parsed or the engine is created.
		if (StringUtil.isNullOrWhiteSpace(usersStr)) {
			jsonResult = JsonHelper.outResult(false, "转办失败，请选择要转办的用户");
			JsonHelper.write(response, jsonResult);
			return;
		}
		List<IUser> listUser = JsonHelper.jsonArrToObject(usersStr,
				BpmUser.class);
		StringBuilder returnMsg = new StringBuilder();
		final TaskInstance taskInstance = currentWfContext
				.getCurrentTaskInstance();
		IWorkflowEngineRunner engine = new WorkflowEngineRunner();
		boolean isSuccess = engine.excuteReferred(currentWfContext,
				taskInstance, opinion, listUser, returnMsg);
		
		if(isSuccess){
			jsonResult = JsonHelper.outResult(true, "转办成功");
			JsonHelper.write(response, jsonResult);
			return;
		}
		jsonResult = JsonHelper.outResult(false, returnMsg.toString());
		JsonHelper.write(response, jsonResult);
	}
	
	/**
	 * Circulates the current task to other users for reading. Every parsed user gets status 1
	 * before the engine call, and on failure the engine's message is prefixed to a
	 * circulation-failed text.
	 */
	@Transactional
	@RequestMapping("sendCirculatedWorkflow")
	public void sendCirculatedWorkflow(HttpServletRequest request, HttpServletResponse response) {
		// "dpid" and "dpname" are renamed to "orgid" and "orgname" by plain text replacement over
		// the whole JSON string, so every occurrence changes, values included, before it is mapped
		// to BpmUser.
		String usersStr = WfWebHelper
				.query("hidSelectUsers").replace("dpid",
						"orgid").replace("dpname", "orgname");
		
		String opinion = WfWebHelper
				.query("hidOpinion");

		String jsonResult = "";
		final WorkflowContext currentWfContext = WfWebHelper
				.getWorkflowContext();
		if (StringUtil.isNullOrWhiteSpace(usersStr)) {
			jsonResult = JsonHelper.outResult(false, "传阅失败，请选择要传阅的用户");
			JsonHelper.write(response, jsonResult);
			return;
		}

		StringBuilder returnMsg = new StringBuilder();
		List<IUser> listUser = JsonHelper.jsonArrToObject(usersStr,
				BpmUser.class);
		for (IUser iUser : listUser) {
			iUser.setStatus(1);
		}
		final TaskInstance taskInstance = currentWfContext
				.getCurrentTaskInstance();
		IWorkflowEngineRunner engine = new WorkflowEngineRunner();
		boolean isSuccess = engine.excuteCirculated(currentWfContext,
				taskInstance, opinion, listUser, returnMsg);

		if (isSuccess) {
			jsonResult = JsonHelper.outResult(true, "传阅成功");
		} else {
            jsonResult = JsonHelper.outResult(false, returnMsg.toString() + "传阅失败");
		}

		JsonHelper.write(response, jsonResult);
	}

	@Transactional
	@RequestMapping("setDoneCirculated")
	public void setDoneCirculated(HttpServletRequest request, HttpServletResponse response) {
		String taskId = WfWebHelper.query("taskId");
		IWorkflowEngineRunner engine = new WorkflowEngineRunner();
		boolean success=true;
        // Several ids may arrive separated by commas. The engine call sits left of && so every id
        // is processed even after a failure. Example: "a,b" where a fails gives success false, yet
        // b is still marked.
        if(taskId.indexOf(",")>-1){
            String[] arr =  taskId.split(",");
            for(String id : arr){
                success =engine.setDoneCirculated(id) && success;
            }
        }else{
            success =engine.setDoneCirculated(taskId);
        }
		String jsonResult = "";
		if (success) {
			jsonResult = JsonHelper.outResult(true, "审阅成功");
		} else {
			jsonResult = JsonHelper.outResult(false, "审阅失败");
		}

		JsonHelper.write(response, jsonResult);
	}

	@Transactional
	@RequestMapping("setUnDoneCirculated")
	public void setUnDoneCirculated(HttpServletRequest request, HttpServletResponse response) {
		String taskId = WfWebHelper.query("taskId");
		String isHiTask = WfWebHelper.query("isHiTask");

		String jsonResult = "";
		boolean success=true;
        if(taskId.indexOf(",")>-1){
            String[] arr =  taskId.split(",");
            for(String id : arr){
				// isHiTask equal to "1" (case-insensitive) selects setHiUnDoneCirculated; any
				// other value selects setUnDoneCirculated. Both are called with 0 and an empty
				// string.
				if(isHiTask.equalsIgnoreCase("1")){
					WorkflowCountHelper.setHiUnDoneCirculated(id, 0,"");
				}else{
					WorkflowCountHelper.setUnDoneCirculated(id, 0,"");
				}

            }
        }
		else{

				if(isHiTask.equalsIgnoreCase("1")){
					WorkflowCountHelper.setHiUnDoneCirculated(taskId, 0,"");
				}else{
					WorkflowCountHelper.setUnDoneCirculated(taskId, 0,"");
				}

		}
		if (success) {
			jsonResult = JsonHelper.outResult(true, "标记为未阅成功");
		} else {
			jsonResult = JsonHelper.outResult(false, "标记为未阅失败");
		}

		JsonHelper.write(response, jsonResult);
	}



	
	/**
	 * Claims or releases a task: isUnClaim true releases it, false claims it. The reply message is
	 * built from that choice plus a success or failure suffix; a RuntimeException's own message is
	 * returned instead.
	 */
	@Transactional
	@RequestMapping("taskclaim")
	public void taskclaim(HttpServletRequest request, HttpServletResponse response) {
		String jsonResult = "";
		try {
			
			String taskId = WebHelper.query("taskId");
			boolean isUnClaim = WebHelper.queryBoolean("isUnClaim");
			
			String msg = isUnClaim?"解锁任务":"锁定任务";

			boolean isSucces = WorkflowAPI.getWorkTaskManager()
					.taskclaimOrTaskunclaim(taskId, isUnClaim);
			
			jsonResult = JsonHelper.outResult(isSucces, (isSucces?(msg+"成功"):(msg+"失败")));
		} catch (RuntimeException ex) {
            jsonResult = JsonHelper.outResult(false, ex.getMessage());
		}
		JsonHelper.write(response, jsonResult);

	}


	/**
	 * 保存签章信息
	 */
	@Transactional
	public void saveStamp(WorkflowContext currentWfContext, HttpServletRequest request, HttpServletResponse response){
		String hidSeal = WfWebHelper.query("hidSeal");

			if (!StringUtil.isNullOrWhiteSpace(hidSeal)) {

			List<SealInstance> list =  JsonHelper.jsonArrToObject(hidSeal, SealInstance.class);
			for (SealInstance inst : list) {
				inst.setLogTime(DateUtil.getCurrentDate());
				inst.setEntityId(currentWfContext.getCurrentWorkflowInstinceId());
				// A path shorter than 2000 characters is kept as its last segment after '/':
				// "/seal/img/a.png" becomes "a.png", and a path with no '/' stays whole because
				// lastIndexOf returns -1. Longer values are treated as base64 data and moved to
				// stampImg, leaving only the data URI prefix as the path.
				if(inst.getSealImgpath().length()<2000){
					inst.setSealImgpath(inst.getSealImgpath().substring(inst.getSealImgpath().lastIndexOf('/')+1));
				}else{
					// 说明传过去的是BASE64
					inst.setStampImg(inst.getSealImgpath());
					inst.setSealImgpath("data:image/png;base64,");
				}

				 inst.setIPAddress(request.getRemoteAddr());
				inst.setLogType("0");
				inst.setValidEndTime( DateUtils.addMonths(DateUtil.getCurrentDate(),9));
				inst.setOperatorId(WfWebHelper.getCurrentUser().getUserId());
				inst.setTenantId( WfWebHelper.getCurrentUser().getTenantId());
				inst.setOperatorRealName(WfWebHelper.getCurrentUser().getRealName());
				inst.setOperatype("workflow");
				inst.setSealUseTime(DateUtil.getCurrentDate());
				inst.setStampIsEnable(true);


				// New seals get a fresh id, the current activity's code and a check code; seals
				// with an id go through the ownership comparison below, so they are never inserted
				// a second time.
				if (inst.getSealInstanceId()==null ||inst.getSealInstanceId().equals(Guid.getEmpty()))
				{
					inst.setSealInstanceId(Guid.getGuid());
					inst.setActivityCode(currentWfContext.getCurrentActivity().getActivityCode());
					inst.setCheckCode(Guid.getGuid(true));
					sealInstanceService.insert( inst);
				}
				else
				{
					// 只更新本流程实例当前环节、本人已盖的签章（以库中记录为准）
					SealInstance stored = sealInstanceService.getModel(inst.getSealInstanceId());
					if (stored != null && inst.getEntityId().equals(stored.getEntityId()) && inst.getOperatorId().equals(stored.getOperatorId())
							&& inst.getActivityCode().equals(stored.getActivityCode()) && inst.getActivityCode().equals(currentWfContext.getCurrentActivity().getActivityCode()))
					{
						sealInstanceService.update(inst);
					}

				}


			}
		}
	}

	/**
	 * 弹选服务端分发用户选择框
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("taskdisterSelect")
	public ModelAndView taskdisterSelect(HttpServletRequest request, HttpServletResponse response) {
		String taskId = WebHelper.query("taskId");
		String wiid = WebHelper.query("wiid");
		String path = "/workflow/userControls/";
		return new ModelAndView(path + "taskdisterSelect")
					 .addObject("currentUser",WfWebHelper.getCurrentUser())
					.addObject("wiid",wiid)
					.addObject("taskId",taskId);
	}

	/**
	 * 弹出发送任务分发界面
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping("openSendTaskdisterDailog")
	public ModelAndView openTtaskdisterDailog(HttpServletRequest request, HttpServletResponse response) {
		String taskId = WebHelper.query("taskId");
		String wiid = WebHelper.query("wiid");
		String path = "/workflow/userControls/";
		return new ModelAndView(path + "openSendTaskdisterDailog")
				.addObject("currentUser",WfWebHelper.getCurrentUser())
				.addObject("wiid",wiid)
				.addObject("taskId",taskId);
	}

	/**
	 * 将任务分发给选定的用户
	 * @param request
	 * @param response
	 */
	@Transactional
	@RequestMapping("taskdisterSender")
	public void taskdisterSender(HttpServletRequest request, HttpServletResponse response){
		String taskId = WebHelper.query("taskId");
		String actorJson = WebHelper.query("actorJson");
        if(StringUtil.isEmpty(actorJson)){
			String jsonResult = JsonHelper.outResult(false, "请选择要分发的用户");
			JsonHelper.write(response, jsonResult);

			return;
		}

        if(StringUtil.isEmpty(taskId)){
			String jsonResult = JsonHelper.outResult(false, "任务ID不能为空");
			JsonHelper.write(response, jsonResult);
			return;
		}

		List<TextValue> listUser = JsonHelper.jsonArrToObject(actorJson,
				TextValue.class);
		taskInstanceService.getModelByTaskId(taskId);
		TaskInstance taskTemp = taskInstanceService.getModelByTaskId(taskId);
			if (taskTemp == null|| !taskTemp.getIsValid()) {
			String jsonResult = JsonHelper.outResult(false, "任务已被处理或已失效");
			JsonHelper.write(response, jsonResult);
			return;
		}
		if(CollectionUtil.isNullOrWhiteSpace(listUser)){
			String jsonResult = JsonHelper.outResult(false, "分发用户不能为空");
			JsonHelper.write(response, jsonResult);
			return;
		}

		String msg = TaskDistributionRule.taskdisterSender(WebHelper.getCurrentUser().getTenantId(),taskId,actorJson,WfWebHelper.getCurrentUser().getAccount());
		boolean success = msg.equals("");
		String jsonResult = JsonHelper.outResult(success, success?"分发成功 " :msg);
		JsonHelper.write(response, jsonResult);

	}

	/**
	 * 发送分发任务到审批（完成事务）
	 * @param request
	 * @param response
	 */
	@Transactional
	@RequestMapping("sendCompletedTaskdisterTask")
	public void sendCompletedTaskdisterTask(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String taskId = WebHelper.query("taskId");
		String opinion = WebHelper.query("opinion");
		WorkflowContext currentWfContext = WfWebHelper.getWorkflowContext();
		BaseWorkflowform processForm = loadProcessForm(currentWfContext);
		processForm.bindBusObjectDatas();
		processForm.saveForm();

		boolean success =  WorkflowAPI.getWorkTaskManager().completedTaskDistributionTask(taskId,opinion);

		String jsonResult = JsonHelper.outResult(success, success?"提交完成成功" :"任务提交失败");
		JsonHelper.write(response, jsonResult);
	}

	/**
	 * 将沟通传递给下一位用户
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
        if(StringUtil.isNullOrWhiteSpace(actorJson)){
			 jsonResult = JsonHelper.outResult(false, "请选择要沟通的用户");
			JsonHelper.write(response, jsonResult);

			return;
		}

        if(StringUtil.isNullOrWhiteSpace(taskId)){
			 jsonResult = JsonHelper.outResult(false, "任务ID不能为空");
			JsonHelper.write(response, jsonResult);
			return;
		}

		String msg = WorkflowAPI.getWorkTaskManager().sendCommunicationToNextUser(taskId,opinion,actorJson, WebHelper.getCurrentUser().getUserId());
		boolean success = msg.equals("");
		jsonResult = JsonHelper.outResult(success, success?"传递沟通成功 " :msg);
		JsonHelper.write(response, jsonResult);

	}


	/**
	 * 完成沟通任务
	 * @param request
	 * @param response
	 */
	@Transactional
	@RequestMapping("sendCompletedTaskCommunication")
	public void sendCompletedTaskCommunication(HttpServletRequest request, HttpServletResponse response) {
		String taskId = WebHelper.query("taskId");
		String opinion = WebHelper.query("opinion");
 		boolean success =  WorkflowAPI.getWorkTaskManager().completedTaskCommunication(taskId,opinion);
		String jsonResult = JsonHelper.outResult(success, success?"沟通完成" :"提交失败");
		JsonHelper.write(response, jsonResult);

	}

}
