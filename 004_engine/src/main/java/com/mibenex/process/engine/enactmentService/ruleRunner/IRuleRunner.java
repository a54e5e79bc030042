/*
 * Base class that gives rule runners static access to engine services. Each getter fetches the
 * bean from AppUtil on every call, with no caching. The workflow API is looked up by the bean name
 * WorkflowAPI and cast to IWorkflowWAPIService; the other services are looked up by interface
 * type.
 */
package com.mibenex.process.engine.enactmentService.ruleRunner;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.process.engine.api.iservices.IActivityInstanceService;
import com.mibenex.process.engine.api.iservices.IActivityService;
import com.mibenex.process.engine.api.iservices.IProcessInstanceService;
import com.mibenex.process.engine.api.iservices.ITaskInstanceService;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;

public class IRuleRunner
{
    protected static IWorkflowWAPIService getWorkflowAPI()
    {
          return (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
    }

    protected static IActivityService getActivityService()
    {
        return AppUtil.getBean(IActivityService.class);
    }

    protected static ITaskInstanceService getTaskInstanceService()
    {
        return AppUtil.getBean(ITaskInstanceService.class);
    }

    protected static IActivityInstanceService getActivityInstanceService()
    {
        return AppUtil.getBean(IActivityInstanceService.class);
    }

    protected static IProcessInstanceService getWorkflowInstanceService()
    {
        return AppUtil.getBean(IProcessInstanceService.class);
    }
}
