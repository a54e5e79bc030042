/*
 * Runs the follow-up work after a process instance's state changes. The instance is found by
 * workflow instance id and, in one overload, given a new state. It is then handed to a background
 * task. After a 1.5-second pause, that task can write the instance's state into the main business
 * table of an online form. It then passes the instance to the bean named
 * procStateChangeListenerImpl, if one is found. Callers return at once, and exceptions inside the
 * background task are printed and logged instead of reaching them.
 */
package com.mibenex.process.engine.enactmentService.listener;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.DebugUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.engine.api.enums.FormTypeEnum;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.engine.api.interfaces.IProcStateChangeEvent;
import com.mibenex.process.engine.api.iservices.IProcessFormService;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.enums.Fixedcolumn;
import com.mibenex.process.smartForm.api.models.BusObjectInfo;
import com.mibenex.process.smartForm.api.models.FormDefInfo;
import com.mibenex.system.security.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 侦听流程状态变更事件,进行状态变更后置扩展
 */
public class ProcInstStateChangeEventListener {

    /**
     * Looks up the instance and passes it unchanged to the asynchronous overload; an unknown id is
     * silently ignored.
     */
    public static void PorcInstStatusChangeEvent(String wiid,boolean isUpdateOnlineForm){

        IWorkflowWAPIService WorkflowAPI=  (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        ProcessInstance procInst= WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(wiid);

        if(procInst==null)return;

        PorcInstStatusChangeEvent(procInst,isUpdateOnlineForm);

    }

    /**
     * Works like the lookup overload, but first overwrites the state on the loaded object with the
     * enum's int value, so the form update and the extension hook both see the new state.
     */
    public static void PorcInstStatusChangeEvent(String wiid,WorkflowInstanceState workflowInstanceState,boolean isUpdateOnlineForm){
        IWorkflowWAPIService WorkflowAPI=  (IWorkflowWAPIService) AppUtil.getBean("WorkflowAPI");
        ProcessInstance procInst= WorkflowAPI.getWorkflowEnactmentManager().getProcessInstanceByWorkflowInstanceId(wiid);
        if(procInst==null)return;
        procInst.setWorkflowInstanceState(workflowInstanceState.getIntValue());
        PorcInstStatusChangeEvent(procInst,isUpdateOnlineForm);
    }

    public static void PorcInstStatusChangeEvent(ProcessInstance procInst,boolean isUpdateOnlineForm){
      // Creates a new single-thread executor on every call; calling shutdown right after submit
      // still lets the queued task run, and the thread ends when that task finishes.
      ExecutorService executorService= Executors.newSingleThreadExecutor();
      executorService.submit(() -> {
         try{
            // The work starts only after this 1.5-second pause, and the caller is never blocked by
            // it.
            Thread.sleep(1500);
           private_PorcInstStatusChangeEvent(procInst,isUpdateOnlineForm);
         }catch (Exception ex){
            ex.printStackTrace();
            LogUtil.writeLog(ex.toString(),ProcInstStateChangeEventListener.class);
         }
      });
      executorService.shutdown();
    }


    /**
     *
     * @param procInst
     *          流程实例
     * @param isUpdateOnlineForm
     *          是否更新在线表单的流程状态
     */
    public static void private_PorcInstStatusChangeEvent(ProcessInstance procInst,boolean isUpdateOnlineForm) {

       // Debug timing markers bracket the work, and both read the current HTTP request from
       // RequestContext.
       if(DebugUtil.isDebug){
          DebugUtil.addHereCostTime("PorcInstStatusChangeEvent before", RequestContext.getHttpServletRequest());
       }

        String wiid=procInst.getWorkflowInstanceId();

        ISmartFormApiService smartFormApiService = AppUtil.getBean(ISmartFormApiService.class);

        // Stays empty unless the form turns out to be an online form.
        String formDefId="";

        String formId=procInst.getFormId();

        //更新表单的流程状态
       if(isUpdateOnlineForm){
           ProcessForm form=AppUtil.getBean(IProcessFormService.class).getModelByFormId(formId);
           // Only a form whose type matches OnlineForm, ignoring case, has a custom table to
           // update; if no form record exists, the update is skipped.
           if(form!=null&&form.getFormType().equalsIgnoreCase(FormTypeEnum.OnlineForm.toString())){
                formDefId=form.getFormDefId();
                FormDefInfo info= smartFormApiService.getFormDefInfo(formDefId);
                // The first business object of the form definition is used as the main one; its
                // table name and data source code locate the row written for this wiid.
                BusObjectInfo mainBoInfo= info.getBusObjectInfoList().get(0);
                Map<String, Object> columnValues = new HashMap<>();
                columnValues.put(Fixedcolumn.ProcInstState.toString(), procInst.getWorkflowInstanceState());
                smartFormApiService.updateCustTableProcInstState(wiid, mainBoInfo.getDbTableName(), mainBoInfo.getDbSourceCode(), procInst.getWorkflowInstanceState());
          }
        }
        // The extension hook runs whether or not the form was updated; an error from looking up
        // the bean or from its release call is logged with the wiid, and the closing debug marker
        // still runs.
        try {
            Object object  = AppUtil.getBean("procStateChangeListenerImpl");
            if(object!=null){
                // The bean must implement IProcStateChangeEvent; if it does not, the cast throws
                // and the catch below logs the error.
                IProcStateChangeEvent event=(IProcStateChangeEvent)object;
                event.release(procInst);
            }
        }catch (Exception e){
            LogUtil.writeLog("调用扩展状态变更监听出错，eventPublishListenerImpl ：wiid:"+procInst.getWorkflowInstanceId()+"|异常信息："+ e.toString(),
                    ProcInstStateChangeEventListener.class);
        }

       if(DebugUtil.isDebug){
          DebugUtil.addHereCostTime("PorcInstStatusChangeEvent",  RequestContext.getHttpServletRequest());
       }
    }
}
