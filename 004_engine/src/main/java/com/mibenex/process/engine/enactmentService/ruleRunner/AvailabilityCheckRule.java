/*
 * Decides whether a task instance can still be acted on, appending a reason to the caller's
 * StringBuilder whenever the answer is false. A task is unusable when it is missing, marked
 * invalid, or at state 2 or above. The process-run check also rejects tasks in communication and
 * communication subtasks.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.process.engine.api.enums.TaskCreateType;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.model.TaskInstance;

/**
 * 功能：处理各类任务的可用性验证
* <p>
 */
public class AvailabilityCheckRule extends IRuleRunner {
	
	public static boolean processRuningTaskAvailabilityCheck(String taskId,StringBuilder returnMsg){
		
		// getTaskInstanceService is inherited from IRuleRunner; a task id with no record fails
		// with a message naming that id.
		TaskInstance task= getTaskInstanceService().getModelByTaskId(taskId);
		if(task==null){
			returnMsg.append(taskId+"的任务不存在！");
			return false;
		}
		return processRuningTaskAvailabilityCheck(task, returnMsg);
	}
	 /**
	  * 流程处理过程的任务是否可用
	  * @param task
	  * @param returnMsg
	  */
	public static boolean processRuningTaskAvailabilityCheck(TaskInstance task,StringBuilder returnMsg){

		boolean isOK=false;
		// Messages are appended, not set, so the builder keeps any text from earlier calls.
		if(task==null||task.getTaskState()>=2||task.getIsValid()==false){
			returnMsg.append("任务已失效或者已被处理！");
		}else{
       if(task.getTaskState()==TaskState.InCommunication.getValue()){//存在流程待办任务沟通正在进行中
    	     returnMsg.append("当前任务正在沟通进行中");
    	     return false;
       }
       // A task created as a communication subtask is rejected with its own message.
       if(task.getTaskCreateType().equals(TaskCreateType.TaskCommunication)){//如果是沟通子任务，需要提醒处理的是子任务
    	   returnMsg.append("当前为沟通子任务");
    	   return false;
       }
			isOK=true;
		}
		return isOK;
	}

	/**
	 * 流程任务是否可用通用判断
	 * @param task
	 * @param returnMsg
	 */
	public static boolean taskGeneralAvailabilityCheck(TaskInstance task,StringBuilder returnMsg){

		boolean isOK=false;
		// Applies the same test as the run check but without the two communication checks.
		if(task==null||task.getTaskState()>=2||task.getIsValid()==false){
			returnMsg.append("任务已失效或者已被处理或正处于挂起等待中！");
		}else{
			isOK=true;
		}
		return isOK;
	}


}
