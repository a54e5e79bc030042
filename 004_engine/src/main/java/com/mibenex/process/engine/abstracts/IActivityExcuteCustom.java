/*
 * Abstract base for custom logic run at an activity, holding the WorkflowContext it works in and
 * giving shortcuts to that context's workflow definition, process instance, activity instance and
 * activity. Extended properties are parsed lazily: the first read calls PrepareExtendedProperty,
 * which fills them from the current activity's XML, and falls back to an empty list. Every event
 * hook has an empty body, so subclasses override only those they use. The context must be set
 * before the shortcuts or the property getter are called.
 */
package com.mibenex.process.engine.abstracts;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.WorkflowEngineEventArgs;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ActivityInstance;
import com.mibenex.process.engine.api.model.ProcessInstance;
import com.mibenex.process.engine.api.model.WorkflowInfo;
import com.mibenex.process.engine.api.utils.ActivityXmlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前节点执行的自定义业务操作类，你可以继承它做自己业务扩展。
 */
public abstract class IActivityExcuteCustom {
	private List<TextValue> extendedProperty;

	/**
	 * 自定义属性
	 * @return
	 */
	public List<TextValue> getExtendedProperty() {
		// A null list triggers parsing; if parsing stores nothing, the empty list created below is
		// kept, so later reads skip the parse.
		if (this.extendedProperty == null) {
			PrepareExtendedProperty();
		}

		return (this.extendedProperty != null) ? this.extendedProperty : (this.extendedProperty = new ArrayList<TextValue>());
	}

	public void setExtendedProperty(List<TextValue> value) {
		this.extendedProperty = value;
	}

	private WorkflowContext currrentWorkflowContext;

	public void setCurrrentWorkflowContext(WorkflowContext value) {
		currrentWorkflowContext = value;
	}

	public WorkflowContext getCurrrentWorkflowContext() {
		return currrentWorkflowContext;
	}

	/**
	 * 获取当前流程定义信息
	 * 
	 * @return
	 */
	protected WorkflowInfo getWorkflowInfo() {
		// This and the helpers below throw NullPointerException when no context has been set.
		return getCurrrentWorkflowContext().getCurrentWorkflowInfo();
	}

	/**
	 * 获取当前流程实例对象
	 * 
	 * @return
	 */
	protected ProcessInstance getCurrentProcessInstance() {
		return getCurrrentWorkflowContext().getCurrentProcessInstance();
	}

	/**
	 * 获得当前节点实例对象
	 * 
	 * @return
	 */
	protected ActivityInstance getCurrentActivityInstance() {
		return getCurrrentWorkflowContext().getCurrentActivityInstance();
	}

	/**
	 * 获得当前节点对象
	 * @return
	 */
	protected Activity getCurrentActivity() { return getCurrrentWorkflowContext().getCurrentActivity(); }

	/**
	 * 从当前节点的扩展属性配置准备业务扩展属性对象
	 */
	public void PrepareExtendedProperty(){

		// instanceof is false for null, so a missing current activity gives null here and the
		// property is left unset rather than failing.
		Activity acti = this.getCurrrentWorkflowContext().getCurrentActivity() instanceof Activity ? this.getCurrrentWorkflowContext().getCurrentActivity() : null;
		if (acti!=null && !StringUtil.isNullOrWhiteSpace(acti.getExtendedProperty())) {
			this.setExtendedProperty(ActivityXmlHelper.getExtendedPropertyToEntity(acti.getExtendedProperty()));
		}
	}//end prepareExtendedProperty

	public void OnExitEndTaskEvent(Object sender, WorkflowEngineEventArgs args) {
	}
	public void OnEnterActivityEvent(Object sender, WorkflowEngineEventArgs args) {
	}

	public void OnExitActivityEvent(Object sender, WorkflowEngineEventArgs args) {
	}

	public void OnEnterNextActivityEvent(Object sender, WorkflowEngineEventArgs args) {
	}

	public void OnExitNextActivityEvent(Object sender, WorkflowEngineEventArgs args) {
	}

	public void OnEnterRunEvent(Object sender, WorkflowEngineEventArgs args) {
	}
	public void OnExitRunEvent(Object sender, WorkflowEngineEventArgs args) {
	}

}
