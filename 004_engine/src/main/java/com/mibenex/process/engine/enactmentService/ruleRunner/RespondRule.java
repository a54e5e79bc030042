/*
 * Decides whether completing the current task also completes its activity node, according to the
 * node's respond mode, and advances the countersign queue. isCompleter branches on RespondType:
 * anyone finishes at once; all checks the countersign queue or the instance count; dynamic reads
 * the node's DynamicsignOption and either tallies votes per approval action or compares a
 * completion count with a configured number or percentage. In every count the current task is
 * added as one more completion on top of the stored ones. getVoteApproActionTypeParms supplies the
 * vote finish mode, and openNextCountersignQueueTask releases the next queued countersign task.
 * Services are fetched from the application context on each call.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.VoteApproActionType;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.ApprovalAction;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.options.advance.DynamicsignOption;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.impl.services.TaskInstanceService;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionType;
import com.mibenex.system.security.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人员响应规则处理运行类
 */
public class RespondRule {
	
    /**
    * 判断用户是否为流程实例的参与者
    * @param wiid
    * @param userId
    * @return
    */
    public static boolean isExistParticipantOfProcessInst(String wiid, String userId) {
        // Looked up per call because the class holds only static methods and no injected fields.
        TaskInstanceService service = AppUtil.getBean(TaskInstanceService.class);
        return service.isExistIsParticipant(wiid, userId);
    }

    public static boolean isExistMyCirculatedParticipantOfProcessInst(String wiid,String fromCreatorID){
        TaskInstanceService service = AppUtil.getBean(TaskInstanceService.class);
        return service.isExistMyCirculatedIsParticipant(wiid,fromCreatorID);
    }

    /**
    * 判断当前任务是否完成了节点
    *
    * @param wid wid
    * @param activityId 活动ID
    * @param activityInstanceId 活动实例ID
    * @param respondType 响应模式
    * @param isCountersignQueueApproval 是否存在会签串行审批
    * @param activityResult
    * @return
    */
    public static boolean isCompleter(
        TaskInstance currTaskInstance ,String wid,String activityId,String activityInstanceId
        , RespondType respondType, boolean isCountersignQueueApproval, StringBuilder activityResult)
    {
    	boolean isOk = false;
    	TaskInstanceService taskservice = AppUtil.getBean(TaskInstanceService.class);
    	
    	// Anyone mode: the first responder completes the node, so no count is needed.
    	if( respondType == RespondType.anyone ) {
    	    //任一模式
    		return true;
    	}
    	else if(respondType == RespondType.all ){
            //所有会签模式
            if (isCountersignQueueApproval) {
                //使用了会签串行审批功能
                List<TaskInstance> listCountersignInstances = taskservice.getCountersignQueueTaskList(activityInstanceId);
                // With the serial countersign queue, the node completes only when no queued task
                // is left; a null list counts as empty.
                return (listCountersignInstances==null || listCountersignInstances.size()==0 );
            } else {
                // Without the queue, the node completes only when the reported instance count is
                // exactly 1; a count of 0 or 2 both give false.
                return (taskservice.getInstanceCountByActivityInstanceId(activityInstanceId) ==1);
            }
        }
        else if(respondType == RespondType.dynamic){
            //加签模式
    		IWorkflowWAPIService workflowWAPI = AppUtil.getBean(IWorkflowWAPIService.class);
    		// The dynamic sign settings come from the process definition of this activity, not
    		// from the task.
    		ActivityInfo activityInfo = workflowWAPI.getProcessDefManager().getActivityInfo(wid,activityId);
	    	DynamicsignOption option = (DynamicsignOption)activityInfo.getAdvancedImplOption(OptionType.dynamicsign);
	    	// The vote mode name is matched case-insensitively against the configured respond
	    	// type.
	    	if (option.getRespondtype().equalsIgnoreCase( RespondType.voteApproAction.toString())) {
            //表决审批模式
	    		IWorkflowWAPIService WAPIService = AppUtil.getBean(IWorkflowWAPIService.class);
        		// Supplies the finish mode, immediate or all, which decides below when a met vote
        		// condition completes the node.
        		Map<String,String> voteApproActionTypeMap = getVoteApproActionTypeParms(activityInfo);
        		String voteApproActionType = voteApproActionTypeMap.get("voteApproActionType").toString();
        		// Only tasks in state 2 are counted as votes already cast.
        		List<TaskInstance> listCompletedTask = taskservice.getInstanceListByActivityInstanceIdState(activityInstanceId,2);
        		List<ApprovalAction> listApprovalAction = WAPIService.getProcessDefManager().getApprovalActionList(activityInfo);
        		//条件数量为0时取节点全部任务数
        		int needTotal = 0;
        		for (ApprovalAction approvalAction : listApprovalAction) {
        			int voteNum = 0;
        			int ConditionNum = approvalAction.getConditionNum();
        			// A condition of 0 means every task of the node must vote for this action,
        			// e.g. 5 tasks in total gives a condition of 5.
        			if(ConditionNum == 0){
        				if(needTotal == 0){
        					needTotal = taskservice.getAllCountByActivityInstanceId(activityInstanceId);
        				}
        				ConditionNum = needTotal;
        			}
					// Votes for an action are the stored tasks whose approval action matches its
					// name, ignoring case.
					for (TaskInstance tt : listCompletedTask) {
						if(tt.getApproAction().equalsIgnoreCase(approvalAction.getApproName()))
						voteNum++;
					}
					// The current task's own choice is added, e.g. 2 stored "agree" votes plus a
					// current "agree" gives 3.
					if(approvalAction.getApproName().equalsIgnoreCase(currTaskInstance.getApproAction())) {
						voteNum++;
					}
					// An action with no votes, or with a negative condition, can never be met.
					if(ConditionNum > 0 && voteNum != 0) {
						if (voteNum >= ConditionNum) {
							//当前的表决结果节点
							activityResult.append(approvalAction.getApproName());
							// The loop does not stop at a met action, so each further met action
							// also appends its name to activityResult with no separator, and isOk
							// stays true once set.
							if (voteApproActionType.equalsIgnoreCase(VoteApproActionType.immediate.toString()))//满足表决条件就结束
								isOk = true;
							else if(voteApproActionType.equalsIgnoreCase(VoteApproActionType.all.toString())) {
								//等待全部人完成后才结束
								if(needTotal == 0){
									needTotal = taskservice.getAllCountByActivityInstanceId(activityInstanceId);
								}
								// In all mode the node waits for everyone, e.g. 4 stored
								// completions plus the current task against 5 tasks gives 5 >= 5.
								if(listCompletedTask.size()+1>=needTotal)
									isOk = true;
							}
	    				}
	                }
        		}
        		return isOk;
        	} else {
        	    //按数量
        	    //按百分比
                //完成= taskservice.getCompletedCountByActivityInstanceId(activityInstanceId) + 1
                //全部=  taskservice.getAllCountByActivityInstanceId(activityInstanceId)
                //设定数量=VALUE或计算百分比
    
                float number = Float.valueOf(option.getNumbervalue());
                // The configured value is a whole percentage, e.g. 60 becomes 0.6.
                float numberPercent = number / 100;
                // Stored completions plus one for the task now being completed.
                float completed =   taskservice.getCompletedCountByActivityInstanceId(activityInstanceId) +1;
                float total = taskservice.getAllCountByActivityInstanceId(activityInstanceId);
                if (isCountersignQueueApproval) {
                    //使用了会签串行审批功能
                    List<TaskInstance> listCountersignInstances = taskservice.getCountersignQueueTaskList(activityInstanceId);
                    int c = listCountersignInstances == null ? 0 : listCountersignInstances.size();
                    // Queued countersign tasks still to act are added to the total, which lowers
                    // the completed ratio.
                    total += c;
                }
                // Matched case-sensitively here, unlike the vote mode check.
                if (option.getRespondtype().equals(RespondType.percent.toString())) {
                    // E.g. 3 completed of 5 gives 0.6, which meets a 60 threshold; with a total of
                    // 0 the float division gives infinity, which counts as all done.
                    float comPercent = completed / total;
                    isOk = comPercent >= numberPercent;
                    // A ratio of 1 or more completes the node even when the configured threshold
                    // is above 100.
                    if (comPercent >= 1) {
                        //全部完成
                        isOk = true;
                    }

                } else if (option.getRespondtype().equals(RespondType.amount.toString())) {

                    // 完成数量达到设定数量,或全部完成
                    isOk = completed >= number;
                    // E.g. a required amount of 3 with only 2 tasks, both done, still completes
                    // the node.
                    if (completed >= total) {
                        isOk = true;
                    }
                }
                return isOk;
    		}
           
    	} else{
    	    //错误
    		return false;
    	}
    		

    }

    public static Map<String,String> getVoteApproActionTypeParms(Activity activity){
        // Anyone mode has no vote settings, so the caller gets null.
        if (activity.getRespondType().equals(RespondType.anyone.toString())) {
            //任一
            return  null;
        }

        IOption option = activity.getAdvancedImplOption(OptionType.dynamicsign);
        if (option == null) {
            return null;
        }
        DynamicsignOption dynamicsignOption = (DynamicsignOption)option;

        String voteApproActionType = dynamicsignOption.getVoteApproActionType();
        Map<String,String> params = new HashMap<String, String>();
        // Single-entry map under the key isCompleter reads; an empty configured value falls back
        // to immediate.
        params.put("voteApproActionType", StringUtil.isEmpty(voteApproActionType)?VoteApproActionType.immediate.toString():voteApproActionType);
        return params;
    }
    /**
     * Releases the next waiting countersign task of the same activity instance; returns false when
     * none is waiting.
     */
    public static boolean openNextCountersignQueueTask(TaskInstance currentTask)
    {
        TaskInstanceService service = AppUtil.getBean(TaskInstanceService.class);
        List<TaskInstance> listCountersignInstances = service.getCountersignQueueTaskList(currentTask.getActivityInstanceId());
        // The first task after sorting the queue on stepId is the one released.
        listCountersignInstances = CollectionUtil.listSort(listCountersignInstances,"stepId",false,null);
        String nextTaskId="";
        if (listCountersignInstances != null && listCountersignInstances.size() > 0) {
            nextTaskId = listCountersignInstances.get(0).getTaskId();
        }
     
        if (StringUtil.isEmpty(nextTaskId))
        {
            LogUtil.writeLog("无下一会签串行等待中任务", RespondRule.class);
            return false;
        }
        // Setting the queued task to Unread makes it the next task to act on.
        service.updateCountersignQueueTaskState(nextTaskId,TaskState.Unread.getValue(),true);
        return true;

    }
}
