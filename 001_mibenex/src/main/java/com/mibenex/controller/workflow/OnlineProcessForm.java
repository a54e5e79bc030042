/*
 * Binds the business object data submitted with an online form and saves it through the smart form
 * API service, either under a running workflow instance or, without a workflow, under a bare
 * business key. bindBusObjectDatas parses the JSON into a list and stores it both in the base
 * class and in the current workflow context. saveForm reads that list back from the context, so
 * binding has to happen first. Save targets, draft state and the optional snapshot all come from
 * the workflow context. The engine event hooks do nothing.
 */
package com.mibenex.controller.workflow;

import com.mibenex.base.core.utils.AppUtil;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.WorkflowEngineEventArgs;
import com.mibenex.process.engine.api.enums.Command;
import com.mibenex.process.engine.api.enums.SubWorkflowKeyEnum;
import com.mibenex.process.engine.api.enums.WorkflowInstanceState;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.ISmartFormApiService;
import com.mibenex.process.smartForm.api.entity.BusObjectData;
import com.mibenex.process.smartForm.utils.BusObjectDataUtil;
import com.mibenex.system.security.web.WebHelper;
import com.mibenex.web.icontroller.BaseWorkflowform;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 描述：OA表单
 */
@Scope("prototype")
@Controller
@RequestMapping("/workflow/onlineProcessForm/")
public class OnlineProcessForm extends BaseWorkflowform {

	public OnlineProcessForm(){}
	/**
	 * 加载手机表单的html
	 */
	@Override
	public String loadMobileForm() {
		// An empty string is returned, so this class supplies no mobile form HTML of its own.
		return "";
	}
	/**
	 * 加载表单的html
	 */
	@Override
	public String loadForm() {
		// An empty string is returned, so this class supplies no desktop form HTML of its own.
		return "";
	}

	@Override
	public void bindBusObjectDatas() {
		String busObjectDatas = "";
		// The JSON held by the base class is used unless it is null, whitespace or the literal
		// empty array "[]"; in those cases the request parameter BusObjectDatas is read instead.
		if (!StringUtil.isNullOrWhiteSpace(super.getBusObjectDataJson()) && !super.getBusObjectDataJson().equals("[]")) {
			busObjectDatas = super.getBusObjectDataJson();
		} else {
			busObjectDatas = WebHelper.query("BusObjectDatas");
		}
		List<BusObjectData> list=BusObjectDataUtil.convertJsonToBusObjectDatas(busObjectDatas);
        // The list is stored in two places because saveForm reads it from the workflow context,
        // not from the base class.
        super.setBusObjectData(list);
        super.getCurrrentWorkflowContext().setBusObjectData(list);
	}

	@Override
	public boolean saveForm() throws Exception {
		// The service is looked up from the application context on each call rather than injected,
		// which suits this prototype-scoped bean.
		ISmartFormApiService api=AppUtil.getBean(ISmartFormApiService.class);
        WorkflowContext wfContext= this.getCurrrentWorkflowContext();
        List<BusObjectData> list = wfContext.getBusObjectData();
        // The JSON string is built before saving and is used only by the snapshot step below.
        String busObjectDataJson= BusObjectDataUtil.convertBusObjectDataListToJson(list);
        String formId= api.getRunningFormId(wfContext);

        String wiid=this.getCurrrentWorkflowContext().getCurrentWorkflowInstinceId();
        String businessKey= this.getBusinessKey();
        // An instance id starting with the sub_mainform_ prefix is swapped for its main workflow
        // instance id, so the data is stored against the main instance; if the main id is empty,
        // the original id is kept.
        if(wiid.startsWith(SubWorkflowKeyEnum.sub_mainform_.toString())){
            if(StringUtil.isNotEmpty(wfContext.getCurrentProcessInstance().getMainWorkflowInstanceId())){
                wiid=wfContext.getCurrentProcessInstance().getMainWorkflowInstanceId();
            }
        }
        String initialProcInstState = "";
        // Only the SaveNoInsatance command sends the Draft state as its integer in string form.
        // Any other command, or a null one, sends an empty string.
        if (wfContext.getCommand()!=null && wfContext.getCommand().equals(Command.SaveNoInsatance)) {
            initialProcInstState= String.valueOf(WorkflowInstanceState.Draft.getIntValue());
        }
        boolean success = api.saveListBusObjectData(list,
                wiid,
                businessKey,
                formId,
                initialProcInstState,
                this.getCurrrentWorkflowContext().getCurrentProcessInstance().getTenantId());

        // A snapshot is written only when the workflow is flagged for snapshots, tagged with the
        // current activity code and name and the current user.
        if(this.getCurrrentWorkflowContext().getCurrentWorkflowInfo().getIsSnapshot()){
            String actCode =this.getCurrrentWorkflowContext().getCurrentActivity().getActivityCode();
            String actName =this.getCurrrentWorkflowContext().getCurrentActivity().getActivityName();
            IUser iUser=this.getCurrrentWorkflowContext().getCurrentUser();
            api.saveBusDataListToSnapshotData(busObjectDataJson,
                    iUser,
                    actCode,
                    actName,
                    wiid,
                    businessKey,
                    formId);
        }
		// The result reflects only saveListBusObjectData; the snapshot call does not change it.
		return success;
	}

	@Override
	@Transactional
	public boolean saveNoWorkflowForm() throws Exception {
		String busObjectDatas = "";
		if (!StringUtil.isNullOrWhiteSpace(super.getBusObjectDataJson()) && !super.getBusObjectDataJson().equals("[]")) {
			busObjectDatas = super.getBusObjectDataJson();
		} else {
			busObjectDatas = WebHelper.query("BusObjectDatas");
		}
		List<BusObjectData> list=BusObjectDataUtil.convertJsonToBusObjectDatas(busObjectDatas);
		super.setBusObjectData(list);
        super.getCurrrentNoWorkflowContext().setBusObjectData(list);
        ISmartFormApiService api=AppUtil.getBean(ISmartFormApiService.class);
        boolean success = api.saveNoWorkflowListBusObjectData(list,
                this.getCurrrentNoWorkflowContext().getBusinessKey(),
                this.getCurrrentNoWorkflowContext().getFormId(),
                this.getCurrrentNoWorkflowContext().getProcessForm().getTenantId());
        
        return success;
	}

	/**
	 * These engine event hooks have empty bodies, so entering or exiting an activity triggers
	 * nothing here.
	 */
	@Override
	public void onEnterNextActivityEvent(Choice sender, WorkflowEngineEventArgs args) {
	}

	@Override
	public void onExitActivityEvent(Choice sender, WorkflowEngineEventArgs args) {
	}

	@Override
	public void onExitNextActivityEvent(Choice sender, WorkflowEngineEventArgs args) {
	}

	@Override
	public void onEnterRunEvent(Choice sender, WorkflowEngineEventArgs args) {
	}
}
