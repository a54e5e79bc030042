package com.mibenex.taskschedulers.managers;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 定时作业管理：按 cron 表达式把作业类交给 Quartz 调度，或从调度中移除
 */
public class QuartzManager {

    public static final String JOB_GROUP_NAME = "MIBENEX_JOB_GROUP";
    public static final String TRIGGER_GROUP_NAME = "MIBENEX_TRIGGER_GROUP";

    private static final SchedulerFactory schedulerFactory = new StdSchedulerFactory();

    /**
     * 添加作业并启动调度器，作业在每次触发时由 Quartz 新建实例并执行 execute
     */
    public static void addJob(String jobName, String jobGroupName, String triggerName, String triggerGroupName,
                              Class<? extends Job> jobClass, String cron) throws SchedulerException {
        Scheduler scheduler = schedulerFactory.getScheduler();
        JobDetail jobDetail = JobBuilder.newJob(jobClass).withIdentity(jobName, jobGroupName).build();
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity(triggerName, triggerGroupName)
                .withSchedule(CronScheduleBuilder.cronSchedule(cron)).build();
        scheduler.scheduleJob(jobDetail, trigger);
        if (!scheduler.isStarted()) {
            scheduler.start();
        }
    }

    /**
     * 移除作业：停止并移除触发器，再删除作业
     */
    public static void removeJob(String jobName, String jobGroupName, String triggerName, String triggerGroupName) throws SchedulerException {
        Scheduler scheduler = schedulerFactory.getScheduler();
        TriggerKey triggerKey = TriggerKey.triggerKey(triggerName, triggerGroupName);
        scheduler.pauseTrigger(triggerKey);
        scheduler.unscheduleJob(triggerKey);
        scheduler.deleteJob(JobKey.jobKey(jobName, jobGroupName));
    }

    /**
     * 作业是否在调度中
     */
    public static boolean isExistJob(String jobName, String jobGroupName) {
        try {
            return schedulerFactory.getScheduler().checkExists(JobKey.jobKey(jobName, jobGroupName));
        } catch (SchedulerException e) {
            return false;
        }
    }
}
