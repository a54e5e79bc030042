/*
 * Handles task communication, where a task holder sends the task to exactly one other user for
 * input. sendToNextUser validates the request, voids rival main tasks in anyone mode, and creates
 * a child task cloned from the main task and linked back by fromTaskId. It then marks the main
 * task InCommunication, or Completed when the main task is itself a communication task, so the
 * task is passed on. completedTask finishes a communication child and calls restoreMainTask, which
 * returns the first parent found InCommunication to Unread. sendToNextUser returns an empty string
 * on success and a message text otherwise.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.model.ActivityInfo;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.factory.HistoryHelper;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

/**
 * 任务传递沟通模块中心类
 * 
 */
public class TaskCommunicationRule extends IRuleRunner {
	
		  /**
	     *  完成任务沟通任务
	     * @param taskId 当前任务ID
	     * @param opinion 意见描述文本
	     * @return
	     */
	    public  static boolean completedTask(String taskId,String opinion)
	    {
	        TaskInstance task = getTaskInstanceService().getModelByTaskId(taskId);
	        task.setCompletedType(Command.TaskCommunication.toString());
	        task.setCompletedTime(DateUtil.getCurrentDate());
	        task.setOpinion(opinion);
	        task.setTaskState(TaskState.Completed.getValue());
	        // The child is saved as completed before its parent is restored, so the update order
	        // matters.
	        getTaskInstanceService().update(task);
	        //self as fromtaskid
	        restoreMainTask(task.getTaskId(),task.getWorkflowInstanceId());
	        return true;
	    }

	    /**
	     * 还原第一个沟通中的主任务为未读
	     * @param subTaskId 子任务ID
	     * @param wiid 流程实例ID
	     * @return
	     */
        public static boolean restoreMainTask(String subTaskId, String wiid) {
            List<TaskInstance> listParents = HistoryHelper.getParentsTaskInstance(subTaskId, wiid, false);

            if (CollectionUtil.isNotNullOrWhiteSpace(listParents)) {
                for (TaskInstance t : listParents) {
                    // Only the first parent in InCommunication is restored; the break leaves any
                    // others unchanged.
                    if (t.getTaskState() == TaskState.InCommunication.getValue()) {
                        //沟通中
                        t.setTaskState(TaskState.Unread.getValue());
                        getTaskInstanceService().update(t);
                        break;
                    }
                }
            }
            // Returns true even when no parent is found or none is in communication.
            return true;
        }
	    /**
	     *  任务传递沟通,只能有一个人
	     * @param taskId 当前任务ID
	     * @param opinion 意见描述
	     * @param listUser 沟通的目标人员
	     * @param loginUserId  当前执行者
	     * @return String
	     */
	    public static String sendToNextUser(String taskId, String opinion, List<TextValue> listUser, String loginUserId) {
	    	TaskInstance mainTask = getTaskInstanceService().getModelByTaskId(taskId);
	        // The clone serves as a template for the new child, so mainTask keeps its own values
	        // for the state updates below.
	        TaskInstance taskTemp = (TaskInstance)BeanUtil.cloneBean(mainTask);
	        // More than one target is rejected; an empty list passes, creates nothing, leaves the
	        // main task untouched and returns an empty string.
	        if (listUser.size() >1) {
	              
	            return  "传递沟通只能发给1个沟通用户";
	        }

	        if (taskTemp == null || taskTemp.getIsValid()== false ) {
	            return "任务已被处理或已失效";
	        }
	        
	        for (TextValue entity : listUser) {
	            // Target and login user ids are compared ignoring case.
	            if (entity.getValue().toLowerCase().equals(loginUserId.toLowerCase())) {
	                return "沟通目标对象不能是当前登录人";
	            }
	        }
	        ActivityInfo activityInfo = getWorkflowAPI().getProcessDefManager().getActivityInfo(mainTask.getWorkflowId(), mainTask.getActivityId());
	        //任一人响应模式下,作废此节点下其它未完成的主任务
	        if (RespondType.anyone.toString().equals(activityInfo.getRespondType())) {
	            // Skipped when the main task is itself a communication task, so passing it on
	            // voids no other tasks.
	            if (!Command.TaskCommunication.toString().equals(mainTask.getTaskCreateType())) {
	                List<TaskInstance> list = getTaskInstanceService().getInstanceListByActivityInstanceIdAndNotaskCreateType(mainTask.getActivityInstanceId(), Command.TaskCommunication.toString(), false, false);
	                for (TaskInstance t : list) {
	                    // Only other tasks in a state below 2 are voided, by clearing their valid
	                    // flag and writing a log; they are not deleted.
	                    if (!t.getTaskId().toLowerCase().equals(taskId.toLowerCase()) && t.getTaskState() < 2) {
	                        t.setIsValid(false);
	                        t.setLogs("节点是任一人抢占式晌应,当主任务传递沟通任务时取消此节点下其它所有主任务");
	                        getTaskInstanceService().update(t);
	                    }
	                }
	            }
	            
	        }

	        //重新生成一个taskid,作为子分支的第N个子任务
	        int index = 0;//索引编号
	        // Runs at most once, because of the single-target check above.
	        for (TextValue entity : listUser) {
	            index++;
	            IUser user = getWorkflowAPI().getOrgEngineManager().getUserService().getUserById(entity.getValue());
	            // A fresh GUID makes create insert a new row rather than overwrite the main task.
	            taskTemp.setTaskId(Guid.getGuid());
	            taskTemp.setUserId(user.getUserId());
	            taskTemp.setTaskDealHours(0.0);//重置处理时长
	            taskTemp.setTaskExpireTime(null);//重置过期时间
	            taskTemp.setRealName(user.getRealName());
	            taskTemp.setTaskRemark("任务传递沟通");
	            taskTemp.setTaskCreateType(Command.TaskCommunication.toString());
	            taskTemp.setUserName(user.getAccount());
	            taskTemp.setUserDpId(user.getOrgId());
	            taskTemp.setUserDpName(user.getOrgName());
	            taskTemp.setUserMobile(user.getMobile());
	            taskTemp.setTaskState(TaskState.Unread.getValue());
	            taskTemp.setCreatedTime(DateUtil.getCurrentDate());
	            taskTemp.setOpinion("");
	            taskTemp.setApproAction("");
	            // fromTaskId records the main task as the origin of the child.
	            taskTemp.setFromTaskId(taskId);
	            getTaskInstanceService().create(taskTemp);
	            
	            //原任务不是沟通任务则更新状态为"沟通中",原任务本身是沟通任务则更新状态为"完成"
	            if (!Command.TaskCommunication.toString().equals(mainTask.getTaskCreateType())) {
	                //普通沟通
	            	mainTask.setTaskState(TaskState.InCommunication.getValue());
	            	getTaskInstanceService().update(mainTask);
	            } else {
	                //传递沟通
		        	mainTask.setTaskState(TaskState.Completed.getValue());
		            // When the task is passed on, the sender's task is completed with the given
		            // opinion.
		            mainTask.setCompletedTime(DateUtil.getCurrentDate());
		            mainTask.setOpinion(opinion);
		            mainTask.setCompletedType(Command.TaskCommunication.toString()); 
		            getTaskInstanceService().update(mainTask);
	            }
	        }
	        return "";
	    }
}
