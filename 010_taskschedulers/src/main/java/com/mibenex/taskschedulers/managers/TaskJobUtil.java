package com.mibenex.taskschedulers.managers;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.CollectionUtil;
import com.mibenex.system.security.cache.SecurityCacheUtil;
import com.mibenex.system.security.impl.iservices.ITaskJobService;
import com.mibenex.system.security.impl.model.TaskJob;
import com.mibenex.system.security.utils.LogUtil;

import java.util.List;

/**
 * TaskJob工具类
 *
 */
public class TaskJobUtil {
	
	/**
	 * 获取任务作业全部列表
	 * @return
	 */
	public static List<TaskJob> getAllJobList(){
		// Every TaskJob is cached under one key. On a miss the list is reloaded from the service
		// once and the cache is read again.
		Object listObject = SecurityCacheUtil.getCache(
				 "TaskJob_CacheKey");
		if(listObject!=null){
			return (List<TaskJob>)listObject;
		}
		else{
			refresh();
			listObject = SecurityCacheUtil.getCache(
					 "TaskJob_CacheKey");
			if(listObject!=null){
				return (List<TaskJob>)listObject;
			}
			else{
				// Null when the cache is still empty after the reload, for example because
				// clearCache returned false.
				return null;
			}
		}
	}
	
	/**
	 * 根据Jobname查找任务作业
	 * @param jobName
	 * @return
	 */
	public static TaskJob getTaskJobByJobName(String jobName){
		TaskJob job=null;
		List<TaskJob> list = getAllJobList();
		if(CollectionUtil.isNotNullOrWhiteSpace(list)){
			for(TaskJob item : list){
				// Job names are compared ignoring case.
				if(item.getJobName().toLowerCase().equals(jobName.toLowerCase())){
					job=item;
					break;
				}
			}
		}
		
		if(job==null){
			LogUtil.writeLog("找不到定时作业："+jobName,TaskJobUtil.class);	
		}
		return job;
	}
	
	/**
	 * 刷新任务作业
	 */
	public static void refresh() {
		ITaskJobService taskJobService = AppUtil.getBean(ITaskJobService.class);
		List<TaskJob> taskJobList = taskJobService.getAll();
		// The fresh list is cached only if clearing the old entry succeeds; otherwise the old
		// entry is kept.
		if (SecurityCacheUtil.clearCache("TaskJob_CacheKey")) {
			SecurityCacheUtil.setCache("TaskJob_CacheKey", taskJobList);
		}
	}
}
