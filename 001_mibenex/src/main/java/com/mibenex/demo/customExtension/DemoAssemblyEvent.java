/*
 * Business event hook that the engine calls with the workflow context, process instance, activity
 * instance, activity and event type. resolve prints the instance state and activity name to
 * standard output and is the place for event handling, branching on the event type. The static
 * helper shows how the same arguments could be passed to work on a background thread.
 */
package com.mibenex.demo.customExtension;

import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.enums.EventTypeEnum;
import com.mibenex.process.engine.api.interfaces.IAssemblyEvent;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 业务事件扩展
 */
public class DemoAssemblyEvent implements IAssemblyEvent {

    @Override
    public void resolve(WorkflowContext wfcontext, String custParms, ProcessInstance processInstance,
                        ActivityInstance ativityInstance, Activity activity,EventTypeEnum eventType) {
        //本流程的ID
        String wiid = ativityInstance.getWorkflowInstanceId();
        //本环节的ID
        String aiid =  ativityInstance.getActivityInstanceId();
        int status = processInstance.getWorkflowInstanceState() ;
        System.out.println(status);
        System.out.println(activity.getActivityName());
        //业务规则方案: 业务事件代码可写于此处，根据类型，分支处理。
    }
    public static void asynchronousExcute(WorkflowContext wfcontext, String custParms, ProcessInstance processInstance,
                                           ActivityInstance ativityInstance, Activity activity,EventTypeEnum eventType){
        //具体怎么做,自己定义，这些只是个传参样本
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                //异步调用方法
            }
        });
        executorService.shutdown();
    }

}
