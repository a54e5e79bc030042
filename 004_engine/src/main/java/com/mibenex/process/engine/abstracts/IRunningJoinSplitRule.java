/*
 * Holds four static service references, for activities, transition instances, task instances and
 * activity instances, each fetched by implementation class through AppUtil.getBean.
 */
package com.mibenex.process.engine.abstracts;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.iservices.ITransitionInstanceService;
import com.mibenex.process.engine.impl.services.ActivityInstanceService;
import com.mibenex.process.engine.impl.services.ActivityService;
import com.mibenex.process.engine.impl.services.TaskInstanceService;
import com.mibenex.process.engine.impl.services.TransitionInstanceService;

public class IRunningJoinSplitRule {

	/**
	 * Assigned once during static initialisation, when the class is first used; an exception from
	 * getBean or a failed cast at that point surfaces as ExceptionInInitializerError and leaves
	 * the class unusable.
	 */
	public static IActivityService activityService = (IActivityService) AppUtil.getBean(ActivityService.class);
	public static ITransitionInstanceService transitionInstanceService = (ITransitionInstanceService) AppUtil.getBean(TransitionInstanceService.class);
	public static ITaskInstanceService taskInstanceService = (ITaskInstanceService) AppUtil.getBean(TaskInstanceService.class);
	public static IActivityInstanceService activityInstanceService = (IActivityInstanceService) AppUtil.getBean(ActivityInstanceService.class);
}
