/*
 * Base for form-side handlers that take part in a workflow, reaching engine state through a
 * WorkflowContext. That context must be set before the business key, title or extended property
 * methods run, because they dereference it without a null check. Extended properties are parsed
 * from the current activity's XML configuration by prepareExtendedProperty, and otherwise default
 * to an empty list created on first read. The event hooks, saveForm and loadForm have empty bodies
 * here, so a subclass overrides only the ones it needs.
 */
package com.mibenex.process.engine.abstracts;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.WorkflowEngineEventArgs;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.utils.ActivityXmlHelper;
import com.mibenex.process.engine.api.wapi.IWorkflowWAPIService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 请继承此类实现表单后台交互
 */
public class BaseWorkflowForm
{
	/**
	 * Spring fills this only when the form is created as a bean; an instance built with new keeps
	 * it null.
	 */
	@Autowired
    public IWorkflowWAPIService WorkflowAPI;
	
	private WorkflowContext currrentWorkflowContext;
	public WorkflowContext getCurrrentWorkflowContext() {
		return currrentWorkflowContext;
	}
	public void setCurrrentWorkflowContext(WorkflowContext value) {
		currrentWorkflowContext = value;
	}

	private List<TextValue> extendedProperty;
	public List<TextValue> getExtendedProperty()
	{
		// The empty list is stored as well as returned, so items a caller adds are seen on the
		// next read; a null passed to the setter is also replaced here.
		return (this.extendedProperty != null) ? this.extendedProperty : (this.extendedProperty = new ArrayList<TextValue>());
	}
	public void setExtendedProperty(List<TextValue> value)
	{
		this.extendedProperty = value;
	}
	/**
	 * 从当前节点的扩展属性配置准备业务扩展属性对象
	 */
	public void prepareExtendedProperty(){

		// A null current activity or a blank extended property leaves the existing list as it was
		// rather than clearing it.
		Activity acti = this.getCurrrentWorkflowContext().getCurrentActivity();
		if (acti != null)
		{
			if (!StringUtil.isNullOrWhiteSpace(acti.getExtendedProperty()))
			{
				this.setExtendedProperty(ActivityXmlHelper.getExtendedPropertyToEntity(acti.getExtendedProperty()));
			}
		}
	}//end prepareExtendedProperty

	/**
	 * Starts as true and changes only through the setter.
	 */
	private boolean canEditeForm=true;

	public boolean getCanEditeForm() {
		return canEditeForm;
	}

	public void setCanEditeForm(boolean value) {
		canEditeForm = value;
	}

	/**
	 * 业务标识
	 */
	public String getBusinessKey() {
		// A null key on the process instance is reported as an empty string; the setter writes
		// straight to that instance, so the value lives in the shared context, not in this form.
		return (getCurrrentWorkflowContext().getCurrentProcessInstance().getBusinessKey() == null) ? "" : getCurrrentWorkflowContext().getCurrentProcessInstance().getBusinessKey();
	}

	public void setBusinessKey(String value) {
		getCurrrentWorkflowContext().getCurrentProcessInstance().setBusinessKey(value);
	}
	/**
	 * 流程实例标题
	 */
	public String getProcessFormTitle() {
		return (getCurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowTitle() == null) ? "" : getCurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowTitle();
	}

	public void setProcessFormTitle(String value) {
		getCurrrentWorkflowContext().getCurrentProcessInstance().setWorkflowTitle(value);
	}

    /**
     * 进入节点事件
     *
     * @param sender
     * @param args
     */
    public void OnEnterActivityEvent(Object sender, WorkflowEngineEventArgs args)
    {
    }

	/**
	 * 进入下一节点事件
	 * @param sender
	 * @param args
	 */
	public void OnEnterNextActivityEvent(Choice sender, WorkflowEngineEventArgs args)
	{
	}
    /**
     * 退出节点事件
     * @param sender
     * @param args
     */
    public void OnExitActivityEvent(Choice sender, WorkflowEngineEventArgs args)
    {
    }


	/**
	 * 退出下一节点事件
	 * @param sender
	 * @param args
	 */
	public void OnExitNextActivityEvent(Choice sender, WorkflowEngineEventArgs args)
	{
	}
    /**
     * 进入运行时事件
     * @param sender
     * @param args
     */
    public void OnEnterRunEvent(Choice sender, WorkflowEngineEventArgs args)
    {
    }

	/**
	 * saveForm and loadForm do nothing in this base class.
	 */
	public void saveForm(){

	}

	public void loadForm() {

	}
}
