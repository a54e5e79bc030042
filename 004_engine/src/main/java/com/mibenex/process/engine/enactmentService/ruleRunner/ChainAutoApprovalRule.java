/*
 * Decides whether a pending task at an activity with an XOR split should be completed
 * automatically, and if so pushes the flow one step further. excuteChainAutoApproval reads the
 * target activity's general option and tries the rules in a fixed order: the no-actor placeholder
 * user, re-entry into an activity already approved, a pending approver who matches a non-reject
 * completed task, the current user holding a pending task, and then an external data-service
 * check. It stops at the first rule that fires. Every rule that fires ends in
 * excuteChainAutoApprovalTodoTaskToNextActivity, which finishes the task with an opinion text and
 * starts the next activities through an activity behaviour.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.alibaba.fastjson.JSONObject;
import com.mibenex.base.core.entity.KeyValue;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.specialUsers.AutoUserType;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.GeneralKeyEnum;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.interfaces.IActivityBehaviour;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.activityBehaviour.ActivityBehaviourHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.system.security.dataAction.DataServiceAction;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.Impl.GeneralOption;
import com.mibenex.system.security.ioptions.OptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless: every method is static and looks up its services through AppUtil on each call, so
 * nothing is carried between calls.
 */
public class ChainAutoApprovalRule {
	/**
	 * 自动同意
	 *
	 * @param fromTaskInstance
	 * @param willTodoTaskList
	 * @param command
	 * @param processVariablesJson
	 * @param busObjectData
	 * @param currentUser
	 * @param wfcontext
	 */
	public static void excuteChainAutoApproval(TaskInstance fromTaskInstance, List<TaskInstance> willTodoTaskList, Command command,
	                                           String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
		//只适用于XOR异或网关前自动通过，以下步骤
		//如果是激活，则跳过
		if (command.equals(Command.Activation)) {
			// An Activation command skips every rule, so tasks produced by activation are never
			// auto-approved here.
			return;
		}

		// The bean is fetched by name and cast, so the bean registered as "WorkflowAPI" must
		// implement IWorkflowWAPIService.
		IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");

		//1.获取第一个即将待办
		TaskInstance willTodoTaskInstance = willTodoTaskList.get(0);

		// The ids of the first pending task stand for the whole list when the target activity
		// definition and instance are looked up.
		String workflowId = willTodoTaskInstance.getWorkflowId();
		String activityId = willTodoTaskInstance.getActivityId();
		String wiid = willTodoTaskInstance.getWorkflowInstanceId();

		// This is the definition of the activity being entered; it supplies both the option and
		// the split type checked next.
		ActivityInfo willActInfo = WorkflowAPI.getProcessDefManager().getActivityInfo(workflowId, activityId);

		//2.判断配置项是否确定自动同意
		IOption option = willActInfo.getAdvancedImplOption(OptionType.general);
		//没有配置，则直接返回
		if (option == null) {
			return;
		}


		//非排他网关，则直接返回
		if (!willActInfo.getSplitType().equalsIgnoreCase(SplitTypeEnum.SplitXOR.toString())) {
			// The split type is compared ignoring case against the SplitXOR name; any other split
			// keeps its tasks pending for a person.
			return;
		}

		// The cast requires the general option to be a GeneralOption, otherwise a
		// ClassCastException is thrown; its key/value entries are flattened into the map that the
		// later rules read their switches from.
		GeneralOption generalOption = (GeneralOption) option;
		Map<String, Object> generalOptionMap = generalOption.getKvDataToMap();

		//如果待办为空，无待办人处理，此时，可能是空跑，系统自动同意
		if (CollectionUtil.isNotNullOrWhiteSpace(willTodoTaskList)
				&& willTodoTaskInstance.getUserId().equalsIgnoreCase(AutoUserType.NoActorUser.toString())) {
			// The task is completed with Command.AutoApproval whatever command arrived, and a
			// fixed opinion text is recorded.
			excuteNormalActivityChainAutoApprovalTodoTaskToNextActivity(willTodoTaskInstance, Command.AutoApproval, "\u5904\u7406\u4eba\u4e3a\u7a7a\u7cfb\u7edf\u81ea\u52a8\u901a\u8fc7", processVariablesJson, busObjectData, currentUser, wfcontext);
			return;
		}

		// Each try method both tests its rule and, if it matches, completes the task, so returning
		// on the first true result keeps one task from being finished by two rules.
		boolean theSameHistoryNodeApproverAutoPass = tryExcuteSameHistoryNodeApproverAutoPass(wiid, willActInfo, willTodoTaskInstance, processVariablesJson, busObjectData, currentUser, wfcontext);
		if (theSameHistoryNodeApproverAutoPass) {
			return;
		}

		// Runs only if the re-entry rule did not fire; it compares the whole pending list against
		// the instance history.
		boolean theSameHistoryUserApproverAutoPass = tryExcuteSameHistoryUserApproverAutoPass(fromTaskInstance, generalOptionMap, wiid, willTodoTaskList, processVariablesJson, busObjectData, currentUser, wfcontext);
		if (theSameHistoryUserApproverAutoPass) {
			return;
		}

		// Reached only when no history match exists; it matches pending tasks against the user who
		// is acting now.
		boolean theSameApproverAutoPass = tryExcuteSamePreNodeUserApproverAutoPass(fromTaskInstance, generalOptionMap, wiid, willTodoTaskList, processVariablesJson, busObjectData, currentUser, wfcontext);
		if (theSameApproverAutoPass) {
			return;
		}

		// Last rule in the chain, so its boolean result has nothing left to decide.
		tryExcuteRestAutoApprovePass(fromTaskInstance, generalOptionMap, wiid, willTodoTaskList, processVariablesJson, busObjectData, currentUser, wfcontext);

		if (theSameApproverAutoPass) {
			return;
		}

	}

	/**
	 * 是否存在同一位同意过
	 *
	 * @param fromTaskInstance
	 * @param willTodoTaskList
	 * @param wiid
	 */
	public static boolean tryExcuteSameHistoryUserApproverAutoPass(TaskInstance fromTaskInstance, Map<String, Object> generalOptionMap, String wiid, List<TaskInstance> willTodoTaskList, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
		// Stays null unless a matching pending task is found; only then is it passed on to be
		// completed.
		TaskInstance willTodoTaskInstance = null;
		ITaskInstanceService taskInstanceService = AppUtil.getBean(ITaskInstanceService.class);
		boolean theSameHistoryApproverAutoPass = false;
		// A missing key disables the rule. Boolean.valueOf yields true only for "true" ignoring
		// case, so a value of "yes" or "1" leaves the rule off.
		if (generalOptionMap != null && generalOptionMap.containsKey(GeneralKeyEnum.theSameHistoryApproverAutoPass.toString())) {
			String theSameHistoryApproverAutoPassStr = generalOptionMap.get(GeneralKeyEnum.theSameHistoryApproverAutoPass.toString()).toString();
			theSameHistoryApproverAutoPass = Boolean.valueOf(theSameHistoryApproverAutoPassStr);
		} else {
			return false;
		}

		if (theSameHistoryApproverAutoPass) {
			//获取历史记录
			List<TaskInstance> historyCompletedTaskList = taskInstanceService.getCompletedListByWiid(wiid, false);
			//待办人和已完成待办存在相同用户,进行自动同意
			boolean isExistSameHistory = false;
			// Every completed task of the instance is checked against every pending task. Example:
			// a completed task by user U in department D and a normally created pending task for U
			// in D match, so that pending task is auto-approved; a pending task for U in
			// department E does not match.
			for (TaskInstance task : historyCompletedTaskList) {
				for (TaskInstance willTask : willTodoTaskList) {
					// A pair is ignored when the pending task was created by a reject or the
					// historical task was completed by a reject, so a rejection never counts as an
					// earlier approval.
					if (willTask.getTaskCreateType().startsWith(Command.Reject.toString()) || task.getCompletedType().startsWith(Command.Reject.toString())) {
						continue;
					}
					if (task.getUserId().equalsIgnoreCase(willTask.getUserId())
							&& task.getUserDpId().equalsIgnoreCase(willTask.getUserDpId())) {
						isExistSameHistory = true;
						willTodoTaskInstance = willTask;
						break;
					}
				}
				// Both loops stop at the first match, so at most one pending task is auto-approved
				// per call.
				if (isExistSameHistory) {
					break;
				}
			}
			if (isExistSameHistory) {
				//自动同意
				excuteSameHistoryApproverAutoPass(fromTaskInstance, willTodoTaskInstance, Command.AutoApproval, processVariablesJson, busObjectData, currentUser, wfcontext);
				return true;
			}
			return false;
		}
		return false;
	}


	/****
	 * 是否开启rest解决方案验证
	 * @param fromTaskInstance
	 * @param generalOptionMap
	 * @param wiid
	 * @param willTodoTaskList
	 * @param processVariablesJson
	 * @param busObjectData
	 * @param currentUser
	 * @param wfcontext
	 * @return
	 */
	public static boolean tryExcuteRestAutoApprovePass(TaskInstance fromTaskInstance, Map<String, Object> generalOptionMap,
													   String wiid, List<TaskInstance> willTodoTaskList, String processVariablesJson,
													   List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {

		if (generalOptionMap != null && generalOptionMap.containsKey(GeneralKeyEnum.restAutoApprove.toString())) {
			// Only the first pending task is advanced when the data service approves.
			TaskInstance willTodoTaskInstance = willTodoTaskList.get(0);
			String restAutoApprovePassStr = generalOptionMap.get(GeneralKeyEnum.restAutoApprove.toString()).toString();
			boolean restAutoApprove = Boolean.valueOf(restAutoApprovePassStr);
			if (restAutoApprove) {
				// When enabled, restAutoApproveParms must hold JSON with a "code" naming the data
				// service and an optional "parms" JSON array of key/value pairs.
				String restAutoApproveParmsStr = generalOptionMap.get(GeneralKeyEnum.restAutoApproveParms.toString()).toString();
				boolean restResult = false;
				JSONObject jsonObject = JSONObject.parseObject(restAutoApproveParmsStr);
				String code = jsonObject.getString("code");
				String parms = jsonObject.getString("parms");
				List<KeyValue> listParms = new ArrayList<>();
				if (StringUtil.isNotEmpty(parms)) {
					listParms = JsonHelper.jsonArrToObject(parms, KeyValue.class);
				}

				// The engine supplies the instance id and the current activity's name and code.
				// Configured pairs are put afterwards, so a configured key such as "wiid" replaces
				// the engine value.
				Map<String, String> dicParm = new HashMap<>();
				dicParm.put("wiid", wfcontext.getCurrentWorkflowInstinceId());
				dicParm.put("currentActivityName", wfcontext.getCurrentActivityName());
				dicParm.put("currentActivityCode", wfcontext.getCurrentActivity().getActivityCode());
				if (CollectionUtil.isNotNullOrWhiteSpace(listParms)) {
					for (KeyValue item : listParms) {
						dicParm.put(item.getKey(), item.getValue().toString());
					}
				}

				JSONObject result = DataServiceAction.excuteDataService(code, "", dicParm);
				// getBooleanValue gives false when "success" is missing, so an answer without that
				// field leaves the task pending.
				restResult = result.getBooleanValue("success");
				//rest验证成功，前进
				if (restResult) {
					String opinion = "";
					// An empty opinion is recorded for tasks approved this way.
					excuteChainAutoApprovalTodoTaskToNextActivity(willTodoTaskInstance, ActivityType.Normal, Command.AutoApproval, opinion, processVariablesJson, busObjectData, currentUser, wfcontext);
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}


	/**
	 * 前一个节点存在相同的处理人
	 *
	 * @param fromTaskInstance
	 * @param generalOptionMap
	 * @param wiid
	 * @param willTodoTaskList
	 * @param processVariablesJson
	 * @param busObjectData
	 * @param currentUser
	 * @param wfcontext
	 */
	public static boolean tryExcuteSamePreNodeUserApproverAutoPass(TaskInstance fromTaskInstance, Map<String, Object> generalOptionMap, String wiid, List<TaskInstance> willTodoTaskList, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {

		// Unlike the history rule, only the user id is compared here, not the department, and the
		// comparison is with the user who just acted.
		if (generalOptionMap != null && generalOptionMap.containsKey(GeneralKeyEnum.theSameApproverAutoPass.toString())) {
			TaskInstance willTodoTaskInstance = null;
			String theSameApproverAutoPassStr = generalOptionMap.get(GeneralKeyEnum.theSameApproverAutoPass.toString()).toString();
			boolean theSameApproverAutoPass = Boolean.valueOf(theSameApproverAutoPassStr);
			if (theSameApproverAutoPass) {
				boolean isExistSame = false;
				// The first pending task whose user equals the current user ignoring case is
				// taken; the rest of the list stays pending.
				for (TaskInstance willTask : willTodoTaskList) {
					if (currentUser.getUserId().equalsIgnoreCase(willTask.getUserId())) {
						isExistSame = true;
						willTodoTaskInstance = willTask;
						break;
					}
				}
				if (isExistSame) {
					excuteSameApproverAutoPass(fromTaskInstance, willTodoTaskInstance, Command.AutoApproval, processVariablesJson, busObjectData, currentUser, wfcontext);
					return true;
				}
				return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}


	/**
	 * 再次进入环节，自动通过
	 *
	 * @param wiid
	 * @param willActInfo
	 * @param willTodoTaskInstance
	 * @param processVariablesJson
	 * @param busObjectData
	 * @param currentUser
	 * @param wfcontext
	 */
	public static boolean tryExcuteSameHistoryNodeApproverAutoPass(String wiid, ActivityInfo willActInfo, TaskInstance willTodoTaskInstance, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
		//判断是否曾经进入自动通过环节且不是驳回产生的待办
		boolean isComeInAgainWhetherAutoApprove = isComeInAgainWhetherAutoApprove(wiid, willActInfo);
		// Fires only when the activity was approved before in this instance and the pending task
		// itself did not come from a reject, so work sent back by a reject still needs a person.
		if (isComeInAgainWhetherAutoApprove && !willTodoTaskInstance.getTaskCreateType().startsWith(Command.Reject.toString())) {
			excuteNormalActivityChainAutoApprovalTodoTaskToNextActivity(willTodoTaskInstance, Command.AutoApproval, "\u518d\u6b21\u8fdb\u5165\u7cfb\u7edf\u81ea\u52a8\u901a\u8fc7", processVariablesJson, busObjectData, currentUser, wfcontext);
			return true;
		}
		return false;
	}


	/**
	 * 再次进入时，是否自动同意
	 *
	 * @param wiid
	 * @param meActivity
	 * @return
	 */
	public static boolean isComeInAgainWhetherAutoApprove(String wiid, Activity meActivity) {
		// A null activity means no rule, so the answer is false.
		if (meActivity == null) {
			return false;
		}

		// The XOR check is repeated here so the method gives a correct answer when called on its
		// own.
		if (!meActivity.getSplitType().equalsIgnoreCase(SplitTypeEnum.SplitXOR.toString())) {
			return false;
		}
		boolean comeInAgainWhetherAutoApprove = false;
		IOption option = meActivity.getAdvancedImplOption(OptionType.general);
		if (option != null) {
			GeneralOption goption = (GeneralOption) option;
			// A missing key defaults to "false", and an empty value is turned into "false" below,
			// so only an explicit "true" enables the rule.
			String comeInAgainWhetherApproveStr = goption.getValueByKey(GeneralKeyEnum.comeInAgainWhetherAutoApprove.toString(), "false");
			if (StringUtil.isEmpty(comeInAgainWhetherApproveStr)) {
				comeInAgainWhetherApproveStr = "false";
			}
			comeInAgainWhetherAutoApprove = Boolean.valueOf(comeInAgainWhetherApproveStr);
		}
		//已设置再次进入自动同意时，还需存在非驳回的历史处理记录
		if (comeInAgainWhetherAutoApprove) {
			ITaskInstanceService taskInstanceService = AppUtil.getBean(ITaskInstanceService.class);
			// Completed tasks are matched by activity name within this instance, not by activity
			// id.
			List<TaskInstance> listDoneTaskInstance = taskInstanceService.getCompleterInstanceListByWiidActivityName(wiid, meActivity.getActivityName(), false);

			//没有处理过记录
			if (CollectionUtil.isNullOrWhiteSpace(listDoneTaskInstance)) {
				return false;
			}
			boolean isExistNormal = false;
			// One non-reject completion is enough. Example: a history of a reject followed by an
			// approval gives true; a history of rejects only gives false.
			for (TaskInstance taskInstance : listDoneTaskInstance) {
				//找到第一条已处理非驳回待办
				if (!taskInstance.getCompletedType().startsWith(Command.Reject.toString())) {
					isExistNormal = true;
					break;
				}
			}
			comeInAgainWhetherAutoApprove = isExistNormal;
		}
		return comeInAgainWhetherAutoApprove;
	}

	/**
	 * 处理相同历史处理人
	 *
	 * @param fromTaskInstance
	 * @param todoTaskInstance
	 * @param command
	 * @param processVariablesJson
	 * @param busObjectData
	 * @param currentUser
	 * @param wfcontext
	 */
	public static void excuteSameHistoryApproverAutoPass(TaskInstance fromTaskInstance, TaskInstance todoTaskInstance, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
		//进行自动同意
		String opinion = "\u4e0e\u5386\u53f2\u76f8\u540c\u5904\u7406\u4eba\u81ea\u52a8\u901a\u8fc7";
		// The command is passed through unchanged, and a fixed opinion text marks the
		// history-match approval.
		excuteChainAutoApprovalTodoTaskToNextActivity(todoTaskInstance, ActivityType.Normal, command, opinion, processVariablesJson, busObjectData, currentUser, wfcontext);
	}


	/**
	 * 处理与当前处理人相同的待办
	 *
	 * @param fromTaskInstance
	 * @param todoTaskInstance
	 * @param command
	 * @param processVariablesJson
	 * @param busObjectData
	 * @param currentUser
	 * @param wfcontext
	 */
	public static void excuteSameApproverAutoPass(TaskInstance fromTaskInstance, TaskInstance todoTaskInstance, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
		//进行自动同意
		String opinion = "\u76f8\u540c\u5904\u7406\u4eba\u81ea\u52a8\u901a\u8fc7";
		// Same flow as the history rule, with its own fixed opinion text.
		excuteChainAutoApprovalTodoTaskToNextActivity(todoTaskInstance, ActivityType.Normal, command, opinion, processVariablesJson, busObjectData, currentUser, wfcontext);
	}

	/**
	 * 连贯自动同意，前进
	 *
	 * @param todoTaskInstance
	 * @param command
	 * @param opinion
	 * @param processVariablesJson
	 * @param busObjectData
	 * @param currentUser
	 * @param wfcontext
	 */
	public static void excuteNormalActivityChainAutoApprovalTodoTaskToNextActivity(TaskInstance todoTaskInstance, Command command, String opinion, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
		// Normal-activity behaviour is used to finish the task before the next activities start.
		ActivityType activityType = ActivityType.Normal;
		excuteChainAutoApprovalTodoTaskToNextActivity(todoTaskInstance, activityType, command, opinion, processVariablesJson, busObjectData, currentUser, wfcontext);
	}


	/**
	 * 自动进入下一环节
	 *
	 * @param todoTaskInstance
	 * @param command
	 * @param opinion
	 */
	public static void excuteChainAutoApprovalTodoTaskToNextActivity(TaskInstance todoTaskInstance, ActivityType activityType, Command command, String opinion, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
		// A null task or a missing activity instance ends the call silently with nothing
		// completed.
		if (todoTaskInstance == null) {
			return;
		}
		IActivityInstanceService iActivityInstanceService = AppUtil.getBean(IActivityInstanceService.class);
		ActivityInstance todoActivityInstance = iActivityInstanceService.getModelByActivityInstanceId(todoTaskInstance.getActivityInstanceId());
		if (todoActivityInstance == null) {
			return;
		}
		IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");

		// A new context is loaded for the pending task as seen by the current user. The caller's
		// form variables and business data are laid over it, so routing conditions use the values
		// just submitted.
		WorkflowContext wfContext = WorkflowAPI.getWorkflowEnactmentManager().
				getWorkflowContextOnTodo(todoTaskInstance.getTaskId(), currentUser.getUserId(), currentUser.getOrgId());
		wfContext.setProcessVariablesJson(processVariablesJson);
		wfContext.setBusObjectData(busObjectData);

		// The next choices are computed while the task is still pending, since finish runs only
		// afterwards.
		List<ChoiceActivity> listChoiceActivity = WorkflowAPI.getWorkflowEnactmentManager().getNextChoiceActivityList(wfContext, Command.AutoApproval);
		IActivityBehaviour behaviour = ActivityBehaviourHelper.getActivityBehaviour(activityType.toString());
		// The opinion is set on the task object so that finish receives it with the task.
		todoTaskInstance.setOpinion(opinion);
		//完成
		behaviour.finish(todoActivityInstance, todoTaskInstance, command, currentUser);

		// Only the first choice is checked. If it is an End or SubWorkflowEnd activity, the
		// matching behaviour replaces the normal one, so startNext closes the workflow or
		// subworkflow instead of opening a task.
		if (ActivityType.End.toString().equals(listChoiceActivity.get(0).getActivity().getActivityType())) {
			behaviour = ActivityBehaviourHelper.getActivityBehaviour(ActivityType.End.toString());
		} else if (ActivityType.SubWorkflowEnd.toString().equals(listChoiceActivity.get(0).getActivity().getActivityType())) {
			behaviour = ActivityBehaviourHelper.getActivityBehaviour(ActivityType.SubWorkflowEnd.toString());
		}
		//启动
		behaviour.startNext(todoActivityInstance, todoTaskInstance, listChoiceActivity, Command.AutoApproval, processVariablesJson, busObjectData, currentUser, wfcontext);
	}
}
