package com.mibenex.process.engine.api.interfaces;

import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.List;

/**
 * Activity behaviour hook. startNext completes the current task and moves to the chosen
 * activities. finish ends the current activity and task instances. execute runs the follow-up
 * actions for a Choice. All three report back through WFActionResult.
 */
public interface IActivityBehaviour
{

	/**
	 * 任务完成结束事件代理
	 * @param activityInstance 当前活动实例
	 * @param taskInstance 当前任务实例
	 * @param choiceActivities 选择的活动
	 * @param command 操作
	 * @param opinion 意见
	 * @param busObjectData 业务单据
	 * @param handler 执行者
	 * @param wfcontext 流程上下文
	 */
	WFActionResult startNext(ActivityInstance activityInstance, TaskInstance taskInstance, List<ChoiceActivity> choiceActivities, Command command, String opinion, List<BusObjectData> busObjectData, IUser handler,WorkflowContext wfcontext);
	
	/**
	 * 结束当前活动实例和任务实例
	 * @param activityInstance
	 * @param taskInstance
	 * @param command
	 * @param user
	 * @return
	 */
	WFActionResult finish(ActivityInstance activityInstance, TaskInstance taskInstance, Command command,IUser user);
	
	/**
	 * 执行某活动实例和任务实例的后续动作
	 * @param choice
	 * @param command
	 * @param wfcontext
	 * @return
	 */
	WFActionResult execute(Choice choice, Command command,WorkflowContext wfcontext);
}
