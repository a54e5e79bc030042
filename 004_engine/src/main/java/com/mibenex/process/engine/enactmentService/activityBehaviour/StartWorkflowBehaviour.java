/*
 * Stores the first activity and task instances of a workflow, branching on the command. For
 * SaveNoInsatance the initiator's task is stored as read and not completed, and an extra task row
 * is inserted for each other user picked in the first choice activity. For StartWorkflow the start
 * activity and its task are stored already completed. In both branches the form id is copied from
 * the workflow definition onto the activity and the task when the current activity has a form key,
 * and any other command stores nothing yet still reports success.
 */
package com.mibenex.process.engine.enactmentService.activityBehaviour;

import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.ActivityState;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.factory.WorkflowHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.List;

/**
 * 
 * <pre>
 * 功能说明：流程启动
 * 1、保存第一个活动实例
 * 2、保存第一个任务实例
 * 3、更改当前活动状态
 * </pre>
 */
public class StartWorkflowBehaviour extends ActivityBehaviourBase {
	/**
	 * 根据选择环节，保存活动、任务
	 */
	@Override
	public WFActionResult startNext(ActivityInstance fromActivityInstance,
			TaskInstance fromTaskInstance,
			List<ChoiceActivity> listChoiceActivity, Command command,
			String processVariablesJson, List<BusObjectData> busObjectData,
			IUser currentUser, WorkflowContext wfcontext) {
		wfResult = new WFActionResult();
		String actFormId = "";
		// In the save branch the completion time and completion type are cleared, so the stored
		// task does not read as finished.
		if (command == Command.SaveNoInsatance) {
			// 更新任务状态为已读
			fromTaskInstance.setTaskState(TaskState.Readed.getValue());
			fromTaskInstance.setIsCompleter(false);
			fromTaskInstance.setTenantId(currentUser.getTenantId());

			fromTaskInstance.setTaskCreateType(command.toString());
			fromTaskInstance.setCompletedTime(null);
			// A null opinion is stored as an empty string, and the StartWorkflow branch does the
			// same.
			fromTaskInstance
					.setOpinion(fromTaskInstance.getOpinion() == null ? ""
							: fromTaskInstance.getOpinion());
			fromTaskInstance.setCompletedType(null);
			fromTaskInstance.setOpenBizDate(DateUtil
					.getCurrentDateStr());

			fromTaskInstance.setIsValid(true);

			// 获取表单id，通过启动节点的表单ID获取

			if (StringUtil.isNotEmpty(wfcontext.getCurrentActivity()
					.getActivityFormKey())) {
				ActivityInfo willToActivityInfo = null;
				List<ActivityInfo> listAcvitityInfos = wfcontext
						.getCurrentWorkflowInfo().getActivityList();
				// Here the form comes from the first activity whose type is Start, compared
				// case-insensitively, rather than from the current activity, and if there is none
				// or it lacks a form master the form id stays unset.
				for (ActivityInfo activityInfo : listAcvitityInfos) {
					if (activityInfo.getActivityType().equalsIgnoreCase(
							ActivityType.Start.toString())) {
						willToActivityInfo = activityInfo;
						break;
					}
				}

				if (willToActivityInfo != null
						&& willToActivityInfo.getProcessFormMaster() != null) {
					actFormId = willToActivityInfo.getProcessFormMaster()
							.getFormId();
					fromActivityInstance.setActFormId(actFormId);
					fromTaskInstance.setActFormId(actFormId);
				}
			}
			// A task with no source task gets the empty GUID, so the stored source id is not
			// empty.
			if (StringUtil.isEmpty(fromTaskInstance.getFromTaskId())) {
				fromTaskInstance.setFromTaskId(Guid.getEmpty());
			}

			// -----保存活动实例------------------------------------------
			super.insertActivityInstance(fromActivityInstance, wfcontext);
			// The initiator's task is saved before the loop below reuses and overwrites the same
			// object.
			super.insertTaskInstance(fromTaskInstance);

			// 为所选的其他用户各生成一条任务实例，跳过当前任务的用户

			if (CollectionUtil.isNotNullOrWhiteSpace(listChoiceActivity)
					&& listChoiceActivity.get(0) != null
					&& listChoiceActivity.get(0).getListUser() != null
					&& listChoiceActivity.get(0).getListUser().size() > 0) {
				// Only the first choice activity's users are used, with duplicates by user id
				// removed, so users [A, B, B] with owner A yield one extra task, for B.
				List<IUser> listUsers = WorkflowHelper
						.filterDuplicateByUserId(listChoiceActivity.get(0)
								.getListUser());
				// The owner id is captured before the loop because each pass overwrites the
				// object's user id, and reading the live field would compare against the
				// previously inserted user.
				String ownerUserId = fromTaskInstance.getUserId();
				for (IUser iUser : listUsers) {

					if (iUser.getUserId().equalsIgnoreCase(ownerUserId)) {
						continue;
					}

					// The same TaskInstance is reused with a new id and the user's identity and
					// department. After the loop the caller's object therefore holds the last
					// inserted user's values, and every other field, state and form id included,
					// is shared with the initiator's row.
					fromTaskInstance.setTaskId(Guid.getNewGuid());
					fromTaskInstance.setUserId(iUser.getUserId());
					fromTaskInstance.setRealName(iUser.getRealName());

					fromTaskInstance.setUserDpId(iUser.getOrgId());
					fromTaskInstance.setUserDpName(iUser.getOrgName());
					super.insertTaskInstance(fromTaskInstance);
				}
			}
		} else if (command == Command.StartWorkflow) {
			// 更新活动状态为完成
			fromActivityInstance.setActivityState(ActivityState.Completed
					.getValue());
			fromActivityInstance.setFinishedTime(DateUtil
					.getCurrentDate());
			fromActivityInstance.setCommand(command.toString());
			fromActivityInstance.setTenantId(currentUser.getTenantId());
			fromActivityInstance.setFinishedCommand(command.toString());
			// 获取表单id
			if (StringUtil.isNotEmpty(wfcontext.getCurrentActivity()
					.getActivityFormKey())) {
				ActivityInfo willToActivityInfo = null;
				List<ActivityInfo> listAcvitityInfos = wfcontext
						.getCurrentWorkflowInfo().getActivityList();
				for (ActivityInfo activityInfo : listAcvitityInfos) {
					// Unlike the save branch, the form here is looked up by the current activity's
					// id rather than by Start type.
					if (activityInfo.getActivityId().equalsIgnoreCase(
							wfcontext.getCurrentActivity().getActivityId())) {
						willToActivityInfo = activityInfo;
						break;
					}
				}

				if (willToActivityInfo != null
						&& willToActivityInfo.getProcessFormMaster() != null) {
					actFormId = willToActivityInfo.getProcessFormMaster()
							.getFormId();
					fromActivityInstance.setActFormId(actFormId);
					fromTaskInstance.setActFormId(actFormId);
				}
			}

			super.insertActivityInstance(fromActivityInstance, wfcontext);
			// Timing is recorded against the current HTTP request only in debug mode.
			if(DebugUtil.isDebug)
			{
				DebugUtil.addHereCostTime("insertActivityInstance", RequestContext.getHttpServletRequest());
			}

			// 更新当前待办任务状态为办结

			fromTaskInstance.setTaskState(TaskState.Completed.getValue());
			fromTaskInstance.setIsCompleter(true);
			// The initiator is marked as a participant (1) and as the completer of the start
			// activity.
			fromTaskInstance.setIsParticipant(1);
			fromTaskInstance
					.setOpinion(fromTaskInstance.getOpinion() == null ? ""
							: fromTaskInstance.getOpinion());
			fromTaskInstance.setTenantId(currentUser.getTenantId());
			fromTaskInstance.setTaskCreateType(command.toString());
			fromTaskInstance.setCompletedType(command.toString());
			fromTaskInstance.setCompletedTime(DateUtil
					.getCurrentDate());
			fromTaskInstance.setOpenBizDate(DateUtil
					.getCurrentDateStr());
			fromTaskInstance.setIsValid(true);
			if (StringUtil.isEmpty(fromTaskInstance.getFromTaskId())) {
				fromTaskInstance.setFromTaskId(Guid.getEmpty());
			}
			// The task is inserted already completed, so the start node's task row records the
			// start as done.
			super.insertTaskInstance(fromTaskInstance);
			if(DebugUtil.isDebug)
			{
				DebugUtil.addHereCostTime("insertTaskInstance", RequestContext.getHttpServletRequest());
			}
		}
		wfResult.setSuccess(true);
		return wfResult;
	}
}
