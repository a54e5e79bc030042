/*
 * Engine runner base that keeps one Delegator per runtime event and fires the handlers registered
 * for it. Listeners register an object and a method name through the add methods; each Delegator
 * is created on first registration, so an event with no listener stays null and its on method does
 * nothing. The protected on methods hand the sender and args to the Delegator as an array. The
 * action methods, such as excute, excuteToNext, excuteReject and the circulation and referral
 * methods, do nothing here beyond returning false or a new empty result, so real behaviour comes
 * from subclasses that override them.
 */
package com.mibenex.process.engine.abstracts;

import com.mibenex.base.core.delegate.Delegator;
import com.mibenex.process.engine.api.entity.ActionResult;
import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.WFActionResult;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.WorkflowEngineEventArgs;
import com.mibenex.process.engine.api.model.TaskInstance;
import com.mibenex.process.org.api.integrate.imodel.IUser;

import java.util.List;

/**
 * 工作流执行引擎的定义，节点运行时的事件定义放在这里.
 * <p>
 * 如果需要更改运行时事件，可继承 IWorkflowEngineRunner
 * </p>
 */
public class IWorkflowEngineRunner {
	/**
	 * Registration passes Choice and WorkflowEngineEventArgs as the parameter types, the same pair
	 * onEnterRun later supplies as arguments.
	 */
	private Delegator enterRunEvent;

	public void addEnterRunEvent(Object instObject, String methodName) {
		// Creating the Delegator only on first registration lets each on method skip an event with
		// a plain null check when no one has registered.
		if (this.enterRunEvent == null) {
			this.enterRunEvent = new Delegator();
		}
		this.enterRunEvent.addEvent(instObject, methodName, new Class<?>[] { Choice.class, WorkflowEngineEventArgs.class });
	}

	private Delegator exitRunEvent;

	public void addExitRunEvent(Object instObject, String methodName) {
		if (this.exitRunEvent == null) {
			this.exitRunEvent = new Delegator();
		}
		this.exitRunEvent.addEvent(instObject, methodName, new Class<?>[] { Choice.class, WorkflowEngineEventArgs.class });
	}

	private Delegator enterActivityEvent;

	public void addEnterActivityEvent(Object instObject, String methodName) {
		if (enterActivityEvent == null) {
			enterActivityEvent = new Delegator();
		}
		enterActivityEvent.addEvent(instObject, methodName, new Class<?>[] { Choice.class, WorkflowEngineEventArgs.class });
	}

	private Delegator exitActivityEvent;

	public void addExitActivityEvent(Object instObject, String methodName) {
		if (exitActivityEvent == null) {
			exitActivityEvent = new Delegator();
		}
		exitActivityEvent.addEvent(instObject, methodName, new Class<?>[] { Choice.class, WorkflowEngineEventArgs.class });
	}

	private Delegator enterNextActivityEvent;

	public void addEnterNextActivityEvent(Object instObject, String methodName) {
		if (enterNextActivityEvent == null) {
			enterNextActivityEvent = new Delegator();
		}
		enterNextActivityEvent.addEvent(instObject, methodName, new Class<?>[] { Choice.class, WorkflowEngineEventArgs.class });
	}

	private Delegator exitNextActivityEvent;

	public void addExitNextActivityEvent(Object instObject, String methodName) {
		if (exitNextActivityEvent == null) {
			exitNextActivityEvent = new Delegator();
		}
		exitNextActivityEvent.addEvent(instObject, methodName, new Class<?>[] { Choice.class, WorkflowEngineEventArgs.class });
	}

	private Delegator exitEndTaskEvent;

	public void addExitEndTaskEvent(Object instObject, String methodName) {
		if (exitEndTaskEvent == null) {
			exitEndTaskEvent = new Delegator();
		}
		// Unlike the other events, this one registers TaskInstance as the sender type, matching
		// the sender that onExitEndTask passes.
		exitEndTaskEvent.addEvent(instObject, methodName, new Class<?>[] { TaskInstance.class, WorkflowEngineEventArgs.class });
	}

	private Delegator referredTaskCompletedEvent;

	public void addReferredTaskCompletedEvent(Object instObject, String methodName) {
		if (referredTaskCompletedEvent == null) {
			referredTaskCompletedEvent = new Delegator();
		}
		// Handlers added here are fired by onCompletedReferredTask, whose name differs from this
		// field's.
		referredTaskCompletedEvent.addEvent(instObject, methodName, new Class<?>[] { Choice.class, WorkflowEngineEventArgs.class });
	}

	// 触发事件

	protected void onEnterRun(Choice sender, WorkflowEngineEventArgs args) throws Exception {
		// With no handler registered the event is skipped silently; otherwise the arguments go to
		// the Delegator as a two-element array in sender, args order, matching the registered
		// parameter types.
		if (this.enterRunEvent != null) {
			this.enterRunEvent.notifyAll(new Object[] { sender, args });
		}
	}

	protected void onExitRun(Choice sender, WorkflowEngineEventArgs args) throws Exception {
		if (this.exitRunEvent != null) {
			this.exitRunEvent.notifyAll(new Object[] { sender, args });
		}
	}

	/**
	 * OnEnterActivityEvent事件
	 * 
	 * @param sender
	 * @param args
	 * @throws RuntimeException
	 */
	protected void onEnterActivity(Choice sender, WorkflowEngineEventArgs args) throws RuntimeException {
		if (this.enterActivityEvent != null) {
			this.enterActivityEvent.notifyAll(new Object[] { sender, args });
		}
	}

	/**
	 * OnExitActivityEvent事件
	 * 
	 * @param sender
	 * @param args
	 * @throws RuntimeException
	 */
	protected void onExitActivity(Choice sender, WorkflowEngineEventArgs args) throws RuntimeException {
		if (this.exitActivityEvent != null) {
			this.exitActivityEvent.notifyAll(new Object[] { sender, args });
		}
	}

	/**
	 * OnEnterNextActivityEvent事件
	 * 
	 * @param sender
	 * @param args
	 * @throws RuntimeException
	 */
	protected void onEnterNextActivity(Choice sender, WorkflowEngineEventArgs args) throws RuntimeException {
		if (this.enterNextActivityEvent != null) {
			this.enterNextActivityEvent.notifyAll(new Object[] { sender, args });
		}
	}

	/**
	 * ExitNextActivityEvent事件
	 * 
	 * @param sender
	 * @param args
	 * @throws RuntimeException
	 */
	protected void onExitNextActivity(Choice sender, WorkflowEngineEventArgs args) throws RuntimeException {
		if (this.exitNextActivityEvent != null) {
			this.exitNextActivityEvent.notifyAll(new Object[] { sender, args });
		}
	}

	protected void onExitEndTask(TaskInstance sender, WorkflowEngineEventArgs args) throws Exception {
		if (this.exitEndTaskEvent != null) {
			this.exitEndTaskEvent.notifyAll(new Object[] { sender, args });
		}
	}

	/**
	 * 征询意见任务已经完成时触发，可用于实现自定义业务。
	 * 
	 * @param sender
	 * @param args
	 * @throws Exception
	 */
	protected void onCompletedReferredTask(Choice sender, WorkflowEngineEventArgs args) throws Exception {
		if (this.referredTaskCompletedEvent != null) {
			this.referredTaskCompletedEvent.notifyAll(new Object[] { sender, args });
		}
	}

	/**
	 * 存储一个新的实例
	 */
	public boolean saveNewInstance(Choice choiceObject, WorkflowContext wfcontext) {
		// The base version stores nothing and reports false.
		return false;
	}

	/**
	 * 执行检测办理人员之后的任务操作
	 */
	public ActionResult excute(Choice choiceObject, WorkflowContext wfcontext) throws Exception {
		// Returns a fresh ActionResult in its default state without acting on the choice or
		// context.
		return new ActionResult();
	}

	/**
	 * 执行发送
	 */
	protected WFActionResult excuteToNext(Choice choiceObject, WorkflowContext wfcontext) throws Exception {
		return new WFActionResult();
	}

	/**
	 * 执行驳回之后的任务操作
	 * @param choiceObject
	 * @param wfcontext
	 * @return
	 * @throws Exception
	 */
	protected boolean excuteReject(Choice choiceObject, WorkflowContext wfcontext) throws Exception {
		return false;
	}

	/**
	 * 执行退回之后的任务操作
	 * @param choiceObject
	 * @param wfcontext
	 * @return
	 */
	protected boolean excuteWithdraw(Choice choiceObject, WorkflowContext wfcontext) {
		return false;
	}
	
	/**
	 * 执行作废之后的任务操作
	 */
	protected ActionResult excuteInvalid(Choice choiceObject, WorkflowContext wfcontext) throws Exception {
		return new ActionResult();
	}

	/**
	 * Protected overload taking a Choice; it is separate from the public excuteReferred below,
	 * which takes a task, an opinion and a user list.
	 */
	protected boolean excuteReferred(Choice choiceObject, WorkflowContext wfcontext) {

		return false;
	}

	/**
	 * 传送任务办理
	 */
	public boolean excuteCirculated(WorkflowContext wfcontext, TaskInstance taskInstance, String opinion,
			List<IUser> listUser, StringBuilder returnMessage) {
		// returnMessage is a StringBuilder, so an overriding method can append text for the
		// caller; this base version leaves it unchanged and returns false.
		return false;
	}

	/**
	 * 征询其他人员意见
	 */
	public boolean excuteReferred(WorkflowContext wfcontext, TaskInstance taskInstance, String opinion,
			List<IUser> listUser, StringBuilder returnMessage) {
		return false;
	}

	/**
	 * 将当前流程操作人员传阅任务置为已经阅读状态
	 */
	public boolean setDoneCirculated(String taskId) {

		// The base version changes no task state and returns false, as do excuteAutoCirculated and
		// setUnDoneCirculated.
		return false;
	}

	/**
	 * 将其他传阅任务置为办理完成
	 */
	public boolean excuteAutoCirculated(WorkflowContext wfcontext, TaskInstance fromTaskInstance, String opinion,
			StringBuilder returnMessage) {

		return false;
	}

	/**
	 * 流程实例传阅当前任务置为未办理
	 */
	public boolean setUnDoneCirculated(String taskId) {
		return false;
	}
}
