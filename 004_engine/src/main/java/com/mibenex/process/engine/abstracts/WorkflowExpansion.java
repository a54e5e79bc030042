/*
 * Default workflow framework extension. getSingleInstance resolves which IWorkflowExpansion to use
 * from the WorkflowExpansion app setting, and ThrowException logs an error, records its message in
 * the session and as the current web message, then returns a JSON failure for Ajax calls.
 */
package com.mibenex.process.engine.abstracts;

import com.mibenex.base.core.app.AppConfig;
import com.mibenex.base.core.utils.AssemblyUtil;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.base.core.web.RequestContext;
import com.mibenex.process.engine.api.interfaces.IWorkflowExpansion;
import com.mibenex.system.security.utils.LogUtil;
import com.mibenex.system.security.web.WebHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 流程框架扩展
 */
public class WorkflowExpansion implements  IWorkflowExpansion {

	/**
	 * Cached per WorkflowExpansion object, not statically, so each object resolves the setting on
	 * its own.
	 */
	private IWorkflowExpansion expansion = null;

	public IWorkflowExpansion getSingleInstance(){
		if (this.expansion != null)
			return  this.expansion;

		String workflowExpansion = AppConfig.getApp("WorkflowExpansion");
		if (!StringUtil.isNullOrWhiteSpace(workflowExpansion))
		{
			// 配置格式：类全名,程序集名
			String[] arr = workflowExpansion.split(",",-1);
			// Only the text before the first comma is used as the class name; for example
			// "a.b.MyExpansion,lib" loads a.b.MyExpansion.
			String fullClassName = arr[0].toString();
			if (arr.length > 1)
				arr[1].toString();

			Object obj = AssemblyUtil.getObjectByclassFullName(fullClassName);
			// If loading gives null or an object of another type, expansion stays null and the
			// next call reads the configuration again.
			IWorkflowExpansion currentObj = obj instanceof IWorkflowExpansion ? (IWorkflowExpansion)obj : null;

			this.expansion = currentObj;
		}
		else
		{
			if(this.expansion == null){
				// With no setting configured, a plain WorkflowExpansion is the default.
				this.expansion = new WorkflowExpansion();
			}
		}
		return this.expansion;
	}

	public String ThrowException(RuntimeException ex, boolean isAjaxRequest) {



		LogUtil.writeLog(ex, WorkflowExpansion.class);

		String message = "默认ThrowException处理;"+ex.toString();

		// Outside a request the session write is skipped, but the message is still set on
		// WebHelper.
		HttpServletRequest request = RequestContext.getHttpServletRequest();
		if(request!=null){
			//把错误信息设置session
			HttpSession session  = request.getSession();
			session.setAttribute("WorkflowErrorMsg",message);
		}

		WebHelper.setCurrentMessage(message);

		if (isAjaxRequest)
		{
			// Ajax callers get a JSON failure built from the exception message; all other callers
			// get an empty string.
			return JsonHelper.outResult(false, "出错：" + ex.getMessage());
		}
		else
		{
			if (Boolean.parseBoolean(AppConfig.getApp("IsAspNetMvc", "false")))
			{
			}
		}

		return "";
	}
}
