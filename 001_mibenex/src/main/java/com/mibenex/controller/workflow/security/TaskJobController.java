/*
 * Manages scheduled task-job records and their live Quartz jobs over HTTP, and answers each
 * request with a JSON result written straight to the response. To start or stop a job, the handler
 * looks the record up by id, adds or removes its Quartz job, rewrites every stored job's run
 * status from Quartz, and then refreshes the TaskJobUtil cache, in that order. Saving either
 * creates or updates the record, and within save only the create path checks name uniqueness and
 * refreshes the cache. The state these handlers share is the Quartz scheduler and the stored
 * run-status column.
 */
package com.mibenex.controller.workflow.security;

import com.mibenex.base.core.enums.FormAction;
import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.Guid;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.security.impl.iservices.ITaskJobService;
import com.mibenex.system.security.impl.model.TaskJob;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.taskschedulers.managers.QuartzManager;
import com.mibenex.taskschedulers.managers.TaskJobUtil;
import com.mibenex.web.icontroller.BaseController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * TaskJob 控制器
 * @see com.mibenex.system.security.impl.model.TaskJob
 * @see com.mibenex.system.security.impl.iservices.ITaskJobService
 **/
@Controller
@RequestMapping("/workflow/security/taskJob/")
public class TaskJobController extends BaseController {

    /**
     * Persistence service for TaskJob records, used by every handler here and by the status
     * refresh.
     */
    @Autowired
    public ITaskJobService taskJobService;

    /**
     * 刷新任务进程状态
     * @param request
     * @param response
     */
    @RequestMapping("refreshStatusTaskJobList")
    public void taskJobList(HttpServletRequest request, HttpServletResponse response) {
        // The status is recomputed from Quartz before the reply, so the success message is sent
        // only after every record has been rewritten.
        refreshStatusTaskJobList();
        String jsonResult = JsonHelper.outResult(true, "状态刷新成功");
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 刷新服务进程状态
     */
    private void refreshStatusTaskJobList()
    {
        // Loads all stored jobs and writes each one back, so cost grows with the table size and
        // every row is updated even when its status has not changed.
        List<TaskJob> list = taskJobService.getAll();
        for (TaskJob taskJob : list) {
            // Defaults to the stopped label and switches to the running label only if Quartz holds
            // a job under this name in the shared job group, so the job name is the key that links
            // a record to the scheduler.
            taskJob.setLastRunStatus("停止");
            if (QuartzManager.isExistJob(taskJob.getJobName(), QuartzManager.JOB_GROUP_NAME)) {
                taskJob.setLastRunStatus("运行中");
            }
            taskJobService.update(taskJob);
        }
    }

    /**
     * 保存
     * @param request
     * @param response
     */
    @RequestMapping("save")
    public void save(HttpServletRequest request, HttpServletResponse response) throws Exception {
        TaskJob entity = new TaskJob();
        String jsonResult = "";
        //新建
        if (WebHelper.getFormAction().equals(FormAction.Add)) {
            // Request fields are bound onto the new entity before the generated id is set, so any
            // jobId sent by the client is overwritten.
            entity = WebHelper.queryEntity(entity);
            entity.setJobId(Guid.getNewGuid());
            // Uniqueness is checked on the JobName column because the name doubles as the Quartz
            // job and trigger key; a duplicate gets a failure reply and nothing is created.
            boolean isExist = taskJobService.isExist("JobName", entity.getJobName());
            if (isExist) {
                jsonResult = JsonHelper.outResult(false, entity.getJobName() + "：已存在，请重新输入！");
                JsonHelper.write(response, jsonResult);
                return;
            }
            taskJobService.create(entity);
            //刷新缓存
            TaskJobUtil.refresh();

            jsonResult = JsonHelper.outResult(true, "保存成功");
        } else {
            // Edit loads the stored record by keyId, overlays the submitted fields with
            // WebHelper.queryEntity, then updates it.
            String entityId = WebHelper.query("keyId");
            entity = (TaskJob) taskJobService.getModel(entityId);
            entity = WebHelper.queryEntity(entity);
            taskJobService.update(entity);
            jsonResult = JsonHelper.outResult(true, "保存成功");
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 启动服务程序
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("startJob")
    public void startJob(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String jsonResult = "";
        try {
            String jobId = WebHelper.query("jobId");
            // When no record matches the jobId, nothing is scheduled, but the status refresh, the
            // cache refresh and the success reply still run.
            TaskJob entity = (TaskJob) taskJobService.getModel(jobId);
            if (entity != null) {
                String cron = entity.getCron();
                // The assemblyName field holds the full class name of the job class to schedule;
                // any exception from this lookup or from scheduling is caught below and its
                // message is appended to the failure reply.
                Class cl = AppUtil.getClassByClassFullName(entity.getAssemblyName());

                // The job name is used as both the job name and the trigger name, each in its
                // fixed group, and cron supplies the trigger's schedule expression.
                QuartzManager.addJob(entity.getJobName(), QuartzManager.JOB_GROUP_NAME, entity.getJobName(), QuartzManager.TRIGGER_GROUP_NAME, cl, cron);
            }
            //刷新服务进程状态
            refreshStatusTaskJobList();

            //刷新缓存
            TaskJobUtil.refresh();

            jsonResult = JsonHelper.outResult(true, "任务启动成功");
        } catch (Exception e) {
            jsonResult = JsonHelper.outResult(false, "任务启动失败" + e.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 停止任务
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("stopJob")
    public void stopJob(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String jsonResult = "";
        try {
            String jobId = WebHelper.query("jobId");
            TaskJob entity = (TaskJob) taskJobService.getModel(jobId);
            if (entity != null) {
                // Removal uses the same job/trigger name and group pairing as startJob, so the two
                // must stay in step.
                QuartzManager.removeJob(entity.getJobName(), QuartzManager.JOB_GROUP_NAME, entity.getJobName(), QuartzManager.TRIGGER_GROUP_NAME);
            }
            //刷新服务进程状态
            refreshStatusTaskJobList();
            //刷新缓存
            TaskJobUtil.refresh();

            jsonResult = JsonHelper.outResult(true, "任务停止成功");
        } catch (Exception e) {
            jsonResult = JsonHelper.outResult(false, "任务停止失败" + e.getMessage());
        }
        JsonHelper.write(response, jsonResult);
    }


    /**
     * 刷新缓存
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping("refreshCache")
    public void refreshCache(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Only reloads the TaskJobUtil cache; stored statuses and Quartz state are left untouched.
        String jsonResult = "";
        //刷新缓存
        TaskJobUtil.refresh();

        jsonResult = JsonHelper.outResult(true, "刷新缓存成功");

        JsonHelper.write(response, jsonResult);
    }

}
