/*
 * Claims or releases a task by looking it up to get its activity instance and passing both ids to
 * the injected task service.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.model.TaskInstance;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 任务签收操作
 */
@Service("taskclaimRule")
public class TaskclaimRule extends IRuleRunner {
	
	@Autowired
	ITaskInstanceService taskInstanceService;

	public boolean taskclaimOrTaskunclaim(String taskId, boolean isUnClaim) {
		TaskInstance t = taskInstanceService.getModelByTaskId(taskId);
        // The boolean result of the service's unclaim or claim call is returned unchanged.
        if (isUnClaim) {
           return taskInstanceService.taskunclaim(taskId,t.getActivityInstanceId());
        }
        return taskInstanceService.taskclaim(taskId,t.getActivityInstanceId());
	}
	
	
}
