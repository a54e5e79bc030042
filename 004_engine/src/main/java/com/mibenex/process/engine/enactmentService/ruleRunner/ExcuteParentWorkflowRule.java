/*
 * Completes the parent-process activity that waits on a sub-process once that sub-process instance
 * finishes. excuteParentProcessInstance finds the waiting activity instance and decides whether
 * the parent may go on: at once when there is a single sub-process, or when only one of several
 * sub-processes is still active. CompletedSubWorkflowActivity then either closes the parent
 * activity and its task in place, when no transition leaves it, or sends its first task to the
 * next activity through the workflow API.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.utils.BeanUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.base.core.utils.time.DateUtil;
import com.mibenex.process.engine.api.enums.ActivityState;
import com.mibenex.process.engine.api.enums.TaskState;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.engine.api.model.TransitionInfo;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.system.security.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ExcuteParentWorkflowRule extends IRuleRunner
{
    /** 
     流程实例完成或者被终止、取消后能够触发父流程节点
     
     @param currentInstance 当前已经完成或终止的流程实例
     @param currentUser 当前操作人
     @param processVariablesJson 流程参数可以传递到父流程 消息体
     @return 是否成功
    */
    public boolean excuteParentProcessInstance(ProcessInstance currentInstance, IUser currentUser, String processVariablesJson)
    {
        //1.查找父流程中有无执行中的同步子流程节点
        String mainWiid = currentInstance.getMainWorkflowInstanceId();
        String mainAiid = currentInstance.getMainActivityInstanceId();
        // Looks up the parent's in-progress activity instance linked to this sub-process instance.
        // When there is none, nothing is done and true is still returned.
        ActivityInstance actInst = getActivityInstanceService().getModelDoingByWiidSubWiid(mainWiid, currentInstance.getWorkflowInstanceId());
        if (actInst != null)
        { //说明子流程在父流程中的当前节点，已经为等待子流程完成状态

            //2.检测是同步到单个子流程启动,还是多个
            String[] subWiids = actInst.getSubWorkflowInstanceId().split(",");
            if (subWiids.length == 1)
            {

                //设置当前父流程节点执行完成
                CompletedSubWorkflowActivity(actInst, currentUser, processVariablesJson);

            }
            else
            {
                //获取全部的子流程实例
                List<ProcessInstance> listSub = getWorkflowInstanceService().getListByMainWiidAiid(mainWiid, mainAiid);
                List<ProcessInstance> doingList = new ArrayList<ProcessInstance>();
                for (ProcessInstance subInstance : listSub)
                {
                    // Running, Suspend and ReturnDraft all count as still active. Example: three
                    // sub-instances with two finished and one running leave one active, so the
                    // parent moves on; two active ones make it keep waiting.
                    if (subInstance.getWorkflowInstanceState() == WorkflowInstanceState.Running.getIntValue() || subInstance.getWorkflowInstanceState() == WorkflowInstanceState.Suspend.getIntValue() || subInstance.getWorkflowInstanceState() == WorkflowInstanceState.ReturnDraft.getIntValue())
                    {
                        doingList.add(subInstance);
                    }
                }
                if (BeanUtil.isNotEmpty(doingList) && doingList.size() == 1)
                { //说明只有当前子流程实例在执行中，父流程可以退出了

                    //设置当前父流程节点执行完成
                    CompletedSubWorkflowActivity(actInst, currentUser, processVariablesJson);

                }
            }
        }

        return true;
    }

    /** 
     设置父流程当前节点执行完成，父流程流转
     
     @param mainActInst 上一级节点
     @param currentUser 当前操作人
     @param processVariablesJson 流程参数
     @return 是否成功
    */
    public boolean CompletedSubWorkflowActivity(ActivityInstance mainActInst, IUser currentUser, String processVariablesJson)
    {
        //1.获取父流程节点的任务
        List<TaskInstance> listTask = getTaskInstanceService().getInstanceListByActivityInstanceId(mainActInst.getActivityInstanceId(), false, false);
        // Only the first task of the parent activity instance is used; an empty list makes get(0)
        // throw.
        TaskInstance task = listTask.get(0);

        //2. 检测父流程有无下级节点，如果有则正常流转
        List<TransitionInfo> listNext = getWorkflowAPI().getProcessDefManager().getNextActivitySetInfoListByAcitvityId(mainActInst.getActivityId(), task.getAppId());
        // With no outgoing transition, the activity and its task are marked completed directly
        // instead of being routed.
        if (CollectionUtil.isNullOrWhiteSpace(listNext))
        {

            getActivityInstanceService().updateActivityState(mainActInst.getActivityInstanceId(), ActivityState.Completed.getValue(), "子流程完成事件触发", DateUtil.getCurrentDate());
            //更新子流程完成事件触发 监听节点被执行的任务状态
            task.setCompletedTime(DateUtil.getCurrentDate());
            task.setOpinion("子流程处理");
            task.setTaskState(TaskState.Completed.getValue());
            getTaskInstanceService().update(task);

        }
        else
        {
            StringBuilder message = new StringBuilder();

            // Routing goes through the enactment manager with the current user's id and org and
            // the process variables. Its messages are collected in the builder and logged, and its
            // success flag becomes the result.
            boolean success = getWorkflowAPI().getWorkflowEnactmentManager().sendTaskToNext(listTask.get(0).getTaskId(), ("子流程处理"), currentUser.getUserId(), currentUser.getOrgId(), processVariablesJson, null, null, message).getSuccess();

            LogUtil.writeLog(message.toString(), ExcuteParentWorkflowRule.class);
            return success;
        }
        return true;
    }
}
