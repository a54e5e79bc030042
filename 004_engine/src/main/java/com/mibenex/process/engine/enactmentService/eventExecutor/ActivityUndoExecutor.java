/*
 * Cancels the running activity instances, their tasks and the walked transition instances of one
 * workflow instance, for withdraw, reject, join and invalidation. cancelBeforeActivity and
 * CancelAfterActivity look up an activity in the workflow definition and ask HistoryHelper for the
 * activity ids before or after it. They keep only the running instances with those ids, optionally
 * force in or leave out one "from" instance, cancel the walked transitions around what remains,
 * then pass each instance to cancelActivityInstance. cancelActivityInstance cascades into
 * sub-workflows, then marks the activity, its incoming transitions and its tasks canceled. Every
 * method is static, fetches services through AppUtil.getBean on each call and shares no mutable
 * state.
 */
package com.mibenex.process.engine.enactmentService.eventExecutor;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.enums.ActivityState;
import com.mibenex.process.engine.api.enums.ActivityType;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.SplitTypeEnum;
import com.mibenex.process.engine.api.enums.TransitionState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TransitionInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.factory.HistoryHelper;
import com.mibenex.process.engine.factory.WorkflowInfoFactory;
import com.mibenex.process.engine.impl.services.ActivityInstanceService;
import com.mibenex.process.engine.impl.services.TaskInstanceService;
import com.mibenex.process.engine.impl.services.TransitionInstanceService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogMonitorUtil;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动工作项回收，回退,作废时使用
 */
public class ActivityUndoExecutor {
	/**
	 * Fixed remark texts written onto canceled instances; onRejectCancleMessage is passed by
	 * cancelHistoryRouteOnReject and onJoinCancleMessage by both
	 * cancelOtherBranchOnGotoJoinActivity overloads, which pass it in place of the caller's
	 * remark.
	 */
	public static final String onRejectCancleMessage = "因驳回，回收历史轨迹中的路径活动实例";
	public static final String onWithdrawMessage = "因撤回，回收历史轨迹中的路径活动实例";
	public static final String onJoinCancleMessage = "因聚合时已满足聚合条件，回收其它未到达的路径。";
	public static final String onWorkflowCompletedMessage = "因流程结束，回收未到达的轨迹活动实例";
	public static final String onWorkflowInvalidMessage = "因流程作废，回收未到达的轨迹活动实例";

	/**
	 * Cancels every running instance that HistoryHelper places before onActivityId, with no from
	 * instance and without the sub-workflow limit.
	 */
	public static WFActionResult cancelBeforeActivity(String workflowId, String workflowInstanceId, String onActivityId, IUser currentUser, String remark) {
		return cancelBeforeActivity(workflowId, workflowInstanceId, onActivityId, currentUser, remark, null, false, false);
	}

	/**
	 * Same as the full overload with isSubWorkflow false, so predecessors are taken from the whole
	 * history rather than the sub-workflow scope.
	 */
	public static WFActionResult cancelBeforeActivity(String workflowId, String workflowInstanceId, String onActivityId, IUser currentUser, String remark, String fromActivityInstanceId, boolean isCanncelFromActivityInstanceId) {
		return cancelBeforeActivity(workflowId, workflowInstanceId, onActivityId, currentUser, remark, fromActivityInstanceId, isCanncelFromActivityInstanceId, false);
	}

	/**
	 * With a non-blank fromActivityInstanceId and isCanncelFromActivityInstanceId true, that
	 * instance is canceled even when it is not among the predecessors; with false it is spared
	 * together with the walked transitions leading into it. A blank or null fromActivityInstanceId
	 * disables both behaviours.
	 */
	public static WFActionResult cancelBeforeActivity(String workflowId, String workflowInstanceId, String onActivityId, IUser currentUser, String remark, String fromActivityInstanceId, boolean isCanncelFromActivityInstanceId,
			boolean isSubWorkflow) {
		WFActionResult wfActionResult = new WFActionResult();
		ActivityInfo onActivityInfo = null;

		// workflowId must be non-null, since toString() on null throws before any lookup.
		List<ActivityInfo> list = WorkflowInfoFactory.getWorkflowInfo(workflowId.toString()).getActivityList();

		// Ids are compared ignoring case and the first match wins; when nothing matches,
		// onActivityInfo stays null and is handed to HistoryHelper unchanged.
		for (ActivityInfo a : list) {
			if (a.getActivityId().equalsIgnoreCase(onActivityId)) {
				onActivityInfo = a;
				break;
			}
		}

		/**
		 * 从历史轨迹中获取它前面的活动列表，不限于父子流程作用范围
		 */
		List<String> listPreActivityId = new ArrayList<>();
		// The empty list is passed in and the helper's return value replaces it, so only the
		// returned list is used afterwards.
		if (isSubWorkflow) {
			/**
			 * 局限于父子流程范围内
			 */
			listPreActivityId = HistoryHelper.getSubWorkflowPreActivtiyId(onActivityInfo, listPreActivityId);
		} else {
			listPreActivityId = HistoryHelper.getAllPreActivtiyId(onActivityInfo, listPreActivityId);
		}

		/**
		 * 获取处于运行状态的活动实例
		 */
		ActivityInstanceService service = AppUtil.getBean(ActivityInstanceService.class);
		// Only instances the service reports as doing are candidates, so instances that have
		// already finished are never canceled here.
		List<ActivityInstance> listActivityInstance = service.getDoingListByWorkflowInstanceId(workflowInstanceId);

		// On a null list the result is returned without setSuccess(true); an empty list instead
		// runs through and reports success.
		if (listActivityInstance == null) {
			return wfActionResult;
		}

		List<ActivityInstance> listActivityInstanceNew = new ArrayList<>();
		// Keeps only running instances whose definition activity id is one of the predecessors;
		// this contains check is case-sensitive, unlike the lookup above.
		for (ActivityInstance at : listActivityInstance) {
			if (listPreActivityId.contains(at.getActivityId())) {
				listActivityInstanceNew.add(at);
			}
		}
		listActivityInstance = listActivityInstanceNew;

		/**
		 * 不回收当前活动
		 */
		if (!StringUtil.isNullOrWhiteSpace(fromActivityInstanceId)) {
			/**
			 * 要回收fromActivityInstanceId时，确保它在回收列表中
			 */
			if (isCanncelFromActivityInstanceId) {

				// The forced instance is appended by a fresh load by id, so it is canceled even if
				// it is not running or not a predecessor.
				boolean isExist = false;
				for (ActivityInstance at : listActivityInstance) {
					if (fromActivityInstanceId.equalsIgnoreCase(at.getActivityInstanceId())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					listActivityInstance.add(AppUtil.getBean(ActivityInstanceService.class).getModelByActivityInstanceId(new String(fromActivityInstanceId)));
				}

			} else {
				/**
				 * 不回收当前活动实例
				 */
				List<ActivityInstance> listActivityInstanceTemp = new ArrayList<>();
				// Drops the from instance by case-insensitive id, so the activity that triggers
				// the cancel stays alive.
				for (ActivityInstance ai : listActivityInstance) {
					if (!fromActivityInstanceId.equalsIgnoreCase(ai.getActivityInstanceId())) {
						listActivityInstanceTemp.add(ai);
					}
				}
				listActivityInstance = listActivityInstanceTemp;
			}

		}

		/**
		 * CancelTransitionInstance
		 */
		List<TransitionInstance> listFromHistoryTransitionInstance = null;
		List<String> formTranIdList = new ArrayList<String>();
		// Only when the from instance is spared are the walked transitions before it collected;
		// they are skipped in the cancel loop below so its incoming path survives.
		if (!StringUtil.isNullOrWhiteSpace(fromActivityInstanceId) && !isCanncelFromActivityInstanceId) {
			listFromHistoryTransitionInstance = AppUtil.getBean(TransitionInstanceService.class).getListByWorkflowInstanceId(workflowInstanceId, -1);
			listFromHistoryTransitionInstance = HistoryHelper.getBeforeTransition(new String(fromActivityInstanceId), listFromHistoryTransitionInstance);

			for (TransitionInstance tra : listFromHistoryTransitionInstance) {
				if (tra.getIsWalk()) {
					formTranIdList.add(tra.getTransitionInstanceId());
				}
			}
		}

		// When nothing is left to cancel the transition query is skipped. Otherwise
		// getBeforeTransition is applied once per instance, and each call filters the previous
		// result rather than the full list. Example: for instances A and B, the first call keeps
		// the transitions before A and the second keeps those of that set that are also before B.
		List<TransitionInstance> listTransitionInstance = listActivityInstance.isEmpty() ? new ArrayList<TransitionInstance>() : AppUtil.getBean(TransitionInstanceService.class).getListByWorkflowInstanceId(workflowInstanceId, -1);
		/**
		 * 需要回收的活动实例
		 */
		for (ActivityInstance aii : listActivityInstance) {
			/**
			 * 前面的路径
			 */
			listTransitionInstance = HistoryHelper.getBeforeTransition(aii.getActivityInstanceId(), listTransitionInstance);
		}
		// The filtered list comes from HistoryHelper, so it is checked for null before the loop.
		if (listTransitionInstance != null) {
			List<TransitionInstance> listTemp = new ArrayList<TransitionInstance>();

			// Only transitions with getIsWalk true are canceled; the others are left unchanged.
			for (TransitionInstance tra : listTransitionInstance) {
				if (tra.getIsWalk()) {
					listTemp.add(tra);
				}
			}
			listTransitionInstance = listTemp;
			for (TransitionInstance tran : listTransitionInstance) {
				// formTranIdList is always created above, so only its contents decide the skip; it
				// is empty unless a from instance is being spared.
				if (formTranIdList != null && formTranIdList.size() > 0 && formTranIdList.contains(tran.getTransitionInstanceId())) {
					continue;
				}
				CancelTransitionInstance(tran.getTransitionInstanceId());
			}

		}
		// Activities are canceled after the transitions; cancelActivityInstance also sets the
		// incoming transitions of each activity to Cannel.
		for (ActivityInstance aii : listActivityInstance) {
			cancelActivityInstance(aii.getActivityInstanceId(), remark, currentUser);
		}
		// Success is reported whether or not anything was canceled, because the individual update
		// counts are not checked.
		wfActionResult.setSuccess(true);
		return wfActionResult;
	}

	/**
	 * Convenience overload with no from instance; the caller still chooses the sub-workflow scope.
	 */
	public static WFActionResult CancelAfterActivity(String workflowId, String workflowInstanceId, String onActivityId, IUser currentUser, String remark, boolean isSubWorkflow) {
		return CancelAfterActivity(workflowId, workflowInstanceId, onActivityId, currentUser, remark, null, false, isSubWorkflow);
	}

	/**
	 * Mirrors cancelBeforeActivity for successors, with three differences: success is set before
	 * any work, so a null running list also reports success; the activity lookup takes the last
	 * match; and transitions come from getAfterTransition.
	 */
	public static WFActionResult CancelAfterActivity(String workflowId, String workflowInstanceId, String onActivityId, IUser currentUser, String remark, String fromActivityInstanceId, boolean isCanncelFromActivityInstanceId,
			boolean isSubWorkflow) {
		WFActionResult wfActionResult = new WFActionResult();
		wfActionResult.setSuccess(true);

		List<ActivityInfo> listTemp = WorkflowInfoFactory.getWorkflowInfo(workflowId.toString()).getActivityList();
		ActivityInfo onActivityInfo = null;

		// There is no break, so if several definitions match ignoring case the last one is used.
		for (ActivityInfo a : listTemp) {
			if (onActivityId.equalsIgnoreCase(a.getActivityId())) {
				onActivityInfo = a;
			}
		}
		
		List<String> listAfterActivityId = new ArrayList<>();
		// Successor ids come from the helper's return value; the empty list passed in only seeds
		// it.
		if (isSubWorkflow) {
			listAfterActivityId = HistoryHelper.getSubWorkflowAfterActivtiyId(onActivityInfo, listAfterActivityId);
		} else {
			listAfterActivityId = HistoryHelper.getAllAfterActivtiyId(onActivityInfo, listAfterActivityId);

		}

		List<ActivityInstance> listActivityInstance = AppUtil.getBean(ActivityInstanceService.class).getDoingListByWorkflowInstanceId(workflowInstanceId);

		if (listActivityInstance == null) {
			return wfActionResult;
		}

		List<ActivityInstance> listActivityInstanceNew = new ArrayList<>();
		for (ActivityInstance at : listActivityInstance) {
			// Same case-sensitive membership filter as in cancelBeforeActivity, using successor
			// ids.
			if (listAfterActivityId.contains(at.getActivityId())) {
				listActivityInstanceNew.add(at);
			}
		}
		listActivityInstance = listActivityInstanceNew;

		/**
		 * 不回收当前活动
		 */
		if (!StringUtil.isNullOrWhiteSpace(fromActivityInstanceId)) {
			/**
			 * 要回收fromActivityInstanceId时，确保它在回收列表中
			 */
			if (isCanncelFromActivityInstanceId) {

				boolean isExist = false;
				for (ActivityInstance at : listActivityInstance) {
					if (fromActivityInstanceId.equalsIgnoreCase(at.getActivityInstanceId())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					// The forced from instance is loaded by id and canceled even when it is not
					// running or not a successor.
					listActivityInstance.add(AppUtil.getBean(ActivityInstanceService.class).getModelByActivityInstanceId(new String(fromActivityInstanceId)));
				}

			} else {
				/**
				 * 不回收当前活动实例
				 */
				List<ActivityInstance> listActivityInstanceTemp = new ArrayList<>();
				for (ActivityInstance ai : listActivityInstance) {
					// Keeps every instance whose id differs, ignoring case, from
					// fromActivityInstanceId; the second half of the test repeats the first.
					if (!fromActivityInstanceId.equalsIgnoreCase(ai.getActivityInstanceId()) && !fromActivityInstanceId.equalsIgnoreCase(ai.getActivityInstanceId())) {
						listActivityInstanceTemp.add(ai);
					}
				}
				listActivityInstance = listActivityInstanceTemp;
			}

		}

		/**
		 * CancelTransitionInstance
		 */
		List<TransitionInstance> listFromHistoryTransitionInstance = null;
		List<String> formTranIdList = new ArrayList<String>();
		// Walked transitions into the spared from instance are protected, even though the loop
		// below walks transitions after the canceled instances.
		if (!StringUtil.isNullOrWhiteSpace(fromActivityInstanceId) && !isCanncelFromActivityInstanceId) {
			listFromHistoryTransitionInstance = AppUtil.getBean(TransitionInstanceService.class).getListByWorkflowInstanceId(workflowInstanceId, -1);
			listFromHistoryTransitionInstance = HistoryHelper.getBeforeTransition(new String(fromActivityInstanceId), listFromHistoryTransitionInstance);

			for (TransitionInstance tra : listFromHistoryTransitionInstance) {
				if (tra.getIsWalk()) {
					formTranIdList.add(tra.getTransitionInstanceId());
				}
			}
		}

		// As in cancelBeforeActivity, getAfterTransition is chained, and each call narrows the
		// previous result for the next instance.
		List<TransitionInstance> listTransitionInstance = listActivityInstance.isEmpty() ? new ArrayList<TransitionInstance>() : AppUtil.getBean(TransitionInstanceService.class).getListByWorkflowInstanceId(workflowInstanceId, -1);
		/**
		 * 需要回收的活动实例
		 */
		for (ActivityInstance aii : listActivityInstance) {
			/**
			 * 下一步的路径
			 */
			listTransitionInstance = HistoryHelper.getAfterTransition(aii.getActivityInstanceId(), listTransitionInstance);
		}
		// BeanUtil.isNotEmpty covers both null and empty, so an empty result cancels no
		// transitions but still cancels the activities.
		if (BeanUtil.isNotEmpty(listTransitionInstance)) {
			List<TransitionInstance> temp = new ArrayList<TransitionInstance>();
			for (TransitionInstance tra : listTransitionInstance) {
				if (tra.getIsWalk()) {
					temp.add(tra);
				}
			}
			listTransitionInstance = temp;
			for (TransitionInstance tran : listTransitionInstance) {
				if (formTranIdList != null && formTranIdList.size() > 0 && formTranIdList.contains(tran.getTransitionInstanceId())) {
					continue;
				}
				CancelTransitionInstance(tran.getTransitionInstanceId());
			}
		}
		// Each listed instance is canceled with the caller's remark, which ends up on the activity
		// and its tasks.
		for (ActivityInstance aii : listActivityInstance) {
			cancelActivityInstance(aii.getActivityInstanceId(), remark, currentUser);
		}
		return wfActionResult;
	}

	/**
	 * 回收活动实例后面的路径与未结束的活动
	 */
	public static WFActionResult cancelAfterActivityInstance(String workflowId, String workflowInstanceId, String onActivityInstanceId, IUser currentUser, String message) {
		// Success is set up front, and the null-list return keeps it.
		WFActionResult wfActionResult = new WFActionResult();
		wfActionResult.setSuccess(true);

		// All transition instances of the workflow are loaded; the -1 argument is passed through
		// to the service unchanged.
		List<TransitionInstance> listTransitionInstance = AppUtil.getBean(TransitionInstanceService.class).getListByWorkflowInstanceId(workflowInstanceId, -1);
		if (listTransitionInstance == null) {
			return wfActionResult;
		}
		/*
		 * 只取后面的路径
		 */
		listTransitionInstance = HistoryHelper.getAfterTransition(onActivityInstanceId, listTransitionInstance);
		// Unwalked transitions are dropped, so only paths that were actually taken are touched.
		List<TransitionInstance> temp =new ArrayList<TransitionInstance>();
		for(TransitionInstance t:listTransitionInstance) {
			if(t.getIsWalk()) {
				temp.add(t);
			}
		}
		listTransitionInstance=temp;
		for (TransitionInstance tran : listTransitionInstance) {
			// When getActivityState is below 3, the target activity instance is canceled, which in
			// turn sets its incoming transitions to Cannel. Otherwise only the transition itself
			// is canceled and its target instance keeps its state.
			if (tran.getActivityState() < 3) {
				/**
				 * 途径未结束的活动---》只取消活动实例
				 */
				cancelActivityInstance(tran.getToActivityInstanceId(), message, currentUser);
			} else {
				/**
				 * 回收路径
				 */
				CancelTransitionInstance(tran.getTransitionInstanceId());
			}
		}
		return wfActionResult;
	}

	/**
	 * 回收活动实例前面的路径
	 */
	public static WFActionResult CancelBeforeActivityInstance(String workflowId, String workflowInstanceId, String onActivityInstanceId, IUser currentUser, String message) {
		// Same structure as cancelAfterActivityInstance, but only transitions are canceled and no
		// activity instance is changed.
		WFActionResult wfActionResult = new WFActionResult();
		wfActionResult.setSuccess(true);

		List<TransitionInstance> listTransitionInstance = AppUtil.getBean(TransitionInstanceService.class).getListByWorkflowInstanceId(workflowInstanceId, -1);
		if (listTransitionInstance == null) {
			return wfActionResult;
		}
		/*
		 * 只取前面的路径
		 */
		listTransitionInstance = HistoryHelper.getBeforeTransition(onActivityInstanceId, listTransitionInstance);
		List<TransitionInstance> temp =new ArrayList<TransitionInstance>();
		for(TransitionInstance t:listTransitionInstance) {
			if(t.getIsWalk()) {
				temp.add(t);
			}
		}
		listTransitionInstance=temp;
		// workflowId, currentUser and message are not used for the cancel itself; only the walked
		// transitions' ids matter.
		for (TransitionInstance tran : listTransitionInstance) {
			CancelTransitionInstance(tran.getTransitionInstanceId());
		}
		return wfActionResult;
	}

	/**
	 * 根据活动实例回收当前活动实例与任务
	 *
	 * @param activityInstanceId
	 *            活动实例ID（将要回收的实例）
	 * @param message
	 *            回收说明
	 * @param currentUser
	 *            当前用户
	 */
	public static int cancelActivityInstance(String activityInstanceId, String message, IUser currentUser) {
		// n adds the sub-workflow count, the activity update count and the task cancel count. The
		// transition update is not counted, so n is not the number of changed rows.
		int n = 0;

		// Sub-workflows are handled first, while the activity instance still holds its type and
		// sub-workflow ids unchanged.
		n += cancelSubWorkflow(activityInstanceId, currentUser);

		/**
		 * 修改活动实例状态
		 */
		n += AppUtil.getBean(ActivityInstanceService.class).updateActivityState(activityInstanceId, ActivityState.Canceled.getValue(), message);
		/*
		 * 修改transitionInstance-->TState
		 */
		AppUtil.getBean(TransitionInstanceService.class).updateTransitionStateByToAiid(activityInstanceId, TransitionState.Cannel.getValue());
		/**
		 * 取消任务
		 */
		n += AppUtil.getBean(TaskInstanceService.class).cancelActivityInstanceTaskInstance(activityInstanceId, message);
		return n;
	}

	/**
	 * 级联回收子流程(回收时与主流程同状态、回收完成任务)
	 */
	public static int cancelSubWorkflow(String mainActivityInstanceId, IUser currentUser) {
		// Returns 0 when the instance is missing, is not of type SubWorkflow (ignoring case), or
		// lists no sub-workflow instance ids.
		ActivityInstance activityInstance = AppUtil.getBean(IActivityInstanceService.class).getModelByActivityInstanceId(mainActivityInstanceId);
		if (activityInstance == null || !activityInstance.getActivityType().equalsIgnoreCase(ActivityType.SubWorkflow.toString())) {
			return 0;
		}
		String subWiids = activityInstance.getSubWorkflowInstanceId();
		if (StringUtil.isEmpty(subWiids))
			return 0;

		// The stored id string is split by CollectionUtil into the individual sub-workflow
		// instance ids.
		List<String> listSubWiid = CollectionUtil.stringToIList(subWiids);
		String mainWiid = activityInstance.getWorkflowInstanceId();
		for (String subWiid : listSubWiid) {
			// The WorkflowAPI bean is looked up again for each sub-workflow id inside the loop.
			IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
			ProcessInstance subProceInst = WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(subWiid);

			// currentUser must be non-null, since its real name and id go into the log text.
			String msg = StringUtil.format("因主流程驳回进行作废,操作人：{0},主流程实例ID：{1},子流程实例ID：{2},作废时间：{3}", currentUser.getRealName() + "|" + currentUser.getUserId(), mainWiid, subWiid, DateUtil.getCurrentDateTime());
			// A completed sub-workflow gets its end task annotated and its history state set to
			// Canceled. A running one is invalidated through the enactment manager with
			// Command.RejectMainWorkflow. One already Canceled is left alone.
			if (subProceInst.getWorkflowInstanceState() == WorkflowInstanceState.Completed.getIntValue()) {
				/**
				 * 为已结束的子流程，流程最后一个结束任务为已完成，主流程驳回时对过期的子流程进行回收即可
				 */
				TaskInstance task = WorkflowAPI.getWorkTaskManager().getEndTaskByWiid(subWiid);
				task.setLogs(msg);
				task.setOpinion("原子流程为正常结束，但因主流程驳回导致执行回收作废" + DateUtil.getCurrentDateTime());
				WorkflowAPI.getWorkTaskManager().updateHiTaskinstance(task);
				WorkflowAPI.getWorkflowEnactmentManager().updateHiWorkflowInstanceState(subWiid, WorkflowInstanceState.Canceled);
			} else if (subProceInst.getWorkflowInstanceState() != WorkflowInstanceState.Canceled.getIntValue()) {
				/**
				 * 未结束且未作废的子流程直接作废
				 */
				ActionResult result = WorkflowAPI.getWorkflowEnactmentManager().invalidProcessInstance(subWiid,
						"因驳回从而作废子流程", currentUser.getUserId(), Command.RejectMainWorkflow);
				// The log and monitor entries are written only when invalidation succeeds; a
				// failed result is otherwise ignored.
				if (result.getSuccess()) {
					LogUtil.writeLog(msg, ActivityUndoExecutor.class);
					LogMonitorUtil.wirteMonitorLog(mainWiid, "作废流程实例", msg);
				}
			}

		}
		// Returns the number of listed ids, including ones that were skipped as already Canceled
		// or whose invalidation failed.
		return listSubWiid.size();
	}

	/**
	 * 回收路径实例
	 *
	 * @param transitionInstanceId
	 *            路径实例ID
	 */
	public static int CancelTransitionInstance(String transitionInstanceId) {
		// Returns the update count from the service, so 0 means no transition row was changed.
		int n = 0;
		/**
		 * 修改transition状态
		 */
		n = AppUtil.getBean(TransitionInstanceService.class).updateTransitionState(transitionInstanceId, TransitionState.Cannel.getValue());
		return n;
	}

	/**
	 * 回收整个流程的所有活动与任务
	 *
	 * @param workflowInstanceId
	 *            流程实例ID
	 * @param opinion
	 *            意见
	 * @return 回收结果
	 */
	public static int cancelAllActivityInstanceAndTaskInstance(String workflowInstanceId, String opinion) {

		// Delegates entirely to TaskInstanceService; no transitions and no sub-workflows are
		// handled here.
		return AppUtil.getBean(TaskInstanceService.class).cancelAllActivityInstanceAndTaskInstance(workflowInstanceId, opinion);

	}

	/**
	 * 取消聚合时待办的前置路径
	 */
	public static WFActionResult cancelOtherBranchOnGotoJoinActivity(String workflowId, String workflowInstanceId, String onActivityId, IUser currentUser, String remark, String fromActivityInstanceId) {
		// Cancels running predecessors of the join activity except the arriving from instance and
		// its incoming path. fromActivityInstanceId must be non-null because of toString().
		return cancelBeforeActivity(workflowId, workflowInstanceId, onActivityId, currentUser, onJoinCancleMessage, fromActivityInstanceId.toString(), false);
	}

	public static WFActionResult cancelOtherBranchOnGotoJoinActivity(String workflowId, String workflowInstanceId, String onActivityId, IUser currentUser, String remark, String fromActivityInstanceId, boolean isSubWorkflow) {
		// Same as the overload above, but isSubWorkflow limits the predecessors to the
		// sub-workflow scope.
		return cancelBeforeActivity(workflowId, workflowInstanceId, onActivityId, currentUser, onJoinCancleMessage, fromActivityInstanceId.toString(), false, isSubWorkflow);
	}

	/**
	 * 取消驳回曾经待办/完成的第一个活动与其后面的活动，另外取消其活动的其它与之并行路径的活动（排他情况例外，不回收并行路径的活动）
	 */
	public static WFActionResult cancelHistoryRouteOnReject(String formActivityInstanceId, String rejectToActivityId, IUser currentUser) {
		// Success is set before any work and never changed afterwards.
		WFActionResult wfActionResult = new WFActionResult();
		wfActionResult.setSuccess(true);

		/**
		 * 取出当前活动实例
		 */
		ActivityInstance aii = AppUtil.getBean(ActivityInstanceService.class).getModelByActivityInstanceId(formActivityInstanceId);
		// The from instance must exist, since its workflow instance id is read without a null
		// check.
		String workflowInstanceId = aii.getWorkflowInstanceId();
		/**
		 * 取全部的路径
		 */
		List<TransitionInstance> listTransitionInstanceAndFromActivity = AppUtil.getBean(TransitionInstanceService.class).getListAndFromActivityByWorkflowInstanceId(workflowInstanceId);
		/**
		 * 只取需要回收的路径
		 */
		listTransitionInstanceAndFromActivity = HistoryHelper.getBeforeTransition(formActivityInstanceId, rejectToActivityId, listTransitionInstanceAndFromActivity);
		// Only walked transitions on the history path between the from instance and
		// rejectToActivityId are kept.
		List<TransitionInstance> temp=new ArrayList<TransitionInstance>();
		for(TransitionInstance t:listTransitionInstanceAndFromActivity) {
			if(t.getIsWalk()) {
				temp.add(t);
			}
		}
		listTransitionInstanceAndFromActivity=temp;
		/**
		 * 先回收后面的活动
		 */
		for (TransitionInstance tran : listTransitionInstanceAndFromActivity) {
			// First pass: for each walked transition that is not an XOR split and not already
			// Cannel, everything after its source instance is canceled, including activities still
			// running on parallel branches.
			if (!SplitTypeEnum.SplitXOR.toString().equalsIgnoreCase(tran.getSplitType()) && tran.getTransitionState() != TransitionState.Cannel.getValue()) {
				cancelAfterActivityInstance(aii.getWorkflowId(), aii.getWorkflowInstanceId(), tran.getFromActivityInstanceId(), currentUser, onRejectCancleMessage);
			}
		}
		/**
		 * 其次回收排他分支的路径
		 */
		for (TransitionInstance tran : listTransitionInstanceAndFromActivity) {
			// Second pass: for XOR splits only the transition itself is canceled, so the branches
			// that were not taken are left as they are.
			if (SplitTypeEnum.SplitXOR.toString().equalsIgnoreCase(tran.getSplitType())) {
				if (tran.getTransitionState() != TransitionState.Cannel.getValue()) {
					CancelTransitionInstance(tran.getTransitionInstanceId());
				}
			}
		}
		return wfActionResult;
	}
}
