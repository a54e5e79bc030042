/*
 * Common gateway behaviour that implements IActivityBehaviour and that the gateway subclasses
 * extend. When an object is built, its fields pull the workflow, user, message, notification and
 * instance services from AppUtil.getBean. wfResult holds the latest result. finish does the shared
 * completion: it marks the task instance completed, ends it through BehaviourRuleUtil, then
 * finishes the activity instance. startNext and execute return null unless overridden.
 */
package com.mibenex.process.engine.enactmentService.gatewayBehaviour;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.ChoiceActivity;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.RespondType;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.interfaces.IActivityBehaviour;
import com.mibenex.process.engine.api.iservices.IActivityDelegateService;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.iservices.IAppDelegateService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.iservices.ITransitionInstanceService;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.engine.enactmentService.ruleRunner.BehaviourRuleUtil;
import com.mibenex.process.notification.api.interfaces.IWorkflowNotify;
import com.mibenex.process.notification.api.iservices.IMessageService;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.org.api.integrate.iservice.IUserService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GatewayBehaviourBase implements IActivityBehaviour {
    /**
     * Fetched by the bean name WorkflowAPI and then cast, while the services below are fetched by
     * type.
     */
    protected IWorkflowWAPIService WorkflowAPI = (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
    /**
     * Each initializer calls AppUtil.getBean as the object is constructed, so these fields are set
     * even for behaviours created with new.
     */
    @Autowired
    IUserService wfUserService=AppUtil.getBean(IUserService.class);
    @Autowired
    IMessageService messageService = AppUtil.getBean(IMessageService.class);
    @Autowired
    IWorkflowNotify workflowNotify = AppUtil.getBean(IWorkflowNotify.class);
    @Autowired
    IActivityService activityService=AppUtil.getBean(IActivityService.class);
    @Autowired
    IActivityDelegateService activityDelegateService=AppUtil.getBean(IActivityDelegateService.class);

    @Autowired
    ITaskInstanceService taskInstanceService=AppUtil.getBean(ITaskInstanceService.class);
    @Autowired
    IActivityInstanceService activityInstanceService=AppUtil.getBean(IActivityInstanceService.class);
    @Autowired
    IProcessInstanceService ProcessInstanceService=AppUtil.getBean(IProcessInstanceService.class);
    @Autowired
    IAppDelegateService  appDelegateService=AppUtil.getBean(IAppDelegateService.class);
    @Autowired
    ITransitionInstanceService transitionInstanceService=AppUtil.getBean(ITransitionInstanceService.class);

    /**
     * Shared by startNext and finish on the same object; each call overwrites it before returning
     * it.
     */
    protected WFActionResult wfResult;
    public GatewayBehaviourBase(){
    }

    /**
     * Every gateway subclass in this package overrides this null return.
     */
    @Override
    public WFActionResult startNext(ActivityInstance fromActivityInstance, TaskInstance fromTaskInstance, List<ChoiceActivity> listChoiceActivity, Command command, String processVariablesJson, List<BusObjectData> busObjectData, IUser currentUser, WorkflowContext wfcontext) {
        return null;
    }

    @Override
    public WFActionResult finish(ActivityInstance activityInstance, TaskInstance taskInstance, Command command, IUser currentUser)
    {
        wfResult=new WFActionResult();

        //当前任务活动终结模式：任意、所有
        RespondType finishMode=RespondType.anyone;
        // The completion type is the command's string form. A null command or a null task instance
        // throws NullPointerException on these first lines.
        taskInstance.setCompletedType(command.toString());
        taskInstance.setTaskState(TaskState.Completed.getValue());
        taskInstance.setIsCompleter(true);
        //更新任务完成时间
        taskInstance.setCompletedTime(DateUtil.getCurrentDate());
        //结束任务实例
        BehaviourRuleUtil.endTaskInstance(taskInstance, true);
        // Runs after endTaskInstance, which receives the task with its state, completer flag and
        // time already set, so the activity instance is closed only after its task.
        BehaviourRuleUtil.finishActivityInstance(currentUser,activityInstance,command);

        // Both flags are set without any condition, so a returned result always reports success;
        // failures in the util calls surface only as exceptions.
        wfResult.setActivityIsCompleted(true);
        wfResult.setSuccess(true);


        return wfResult;
    }

    /**
     * None of the gateway classes here override execute, so it returns null for all of them.
     */
    @Override
    public WFActionResult execute(Choice choice, Command command,WorkflowContext wfContext) {
        return null;
    }


}
