/*
 * Runs the after-withdraw extension on a background thread, passing the process instance and
 * action result to the IWithdrawAfterEvent bean if one is registered. Each call creates its own
 * single-thread executor and shuts it down right after submit, so the task still runs and the
 * thread then ends.
 */
package com.mibenex.process.engine.enactmentService.listener;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.interfaces.IWithdrawAfterEvent;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.system.security.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 侦听流程撤回事件,进行撤回后置扩展
 */
public class WithdrawEventListener {

    public static void AsynWithdrawWorkflowAfterEvent(ProcessInstance procInst, ActionResult actionResult) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(() -> {
            try{
                private_withdrawWorkflowAfterEvent(procInst, actionResult);
            }catch(Exception ex){
                ex.printStackTrace();
                // Errors that escape the worker are logged under the
                // ProcInstStateChangeEventListener class, not this one.
                LogUtil.writeLog(ex.toString(),ProcInstStateChangeEventListener.class);
             }

        });
        executorService.shutdown();
    }

    private static void private_withdrawWorkflowAfterEvent(ProcessInstance procInst, ActionResult actionResult) {
        // If no bean is found, no extension runs; an error from the extension is logged with the
        // wiid rather than thrown, so the debug marker below still runs.
        try {
            IWithdrawAfterEvent event = AppUtil.getBean(IWithdrawAfterEvent.class);
            if (event != null) {
                event.release(procInst, actionResult);
            }

        } catch (Exception e) {
            LogUtil.writeLog("撤回后置事件出错，WithdrawWorkflowAfterEvent ：wiid:" + procInst.getWorkflowInstanceId() + "|异常信息：" + e.toString(),
                    WithdrawEventListener.class);
        }

        if (DebugUtil.isDebug) {
            DebugUtil.addHereCostTime("private_withdrawWorkflowAfterEvent", RequestContext.getHttpServletRequest());
        }
    }
}
