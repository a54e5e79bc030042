/*
 * Abstract base for workflow form controllers that keeps one form's state: its workflow or
 * non-workflow context, view path, online HTML and JS for PC and mobile, bound business data,
 * extended properties, an edit flag and the form type. Subclasses supply loading, binding and
 * saving through the abstract methods, while saveNoWorkflowForm and the engine event hooks have
 * empty or false defaults to override. The business key and title accessors read and write the
 * current process instance of the workflow context, so that context must be set before they, or
 * PrepareExtendedProperty, are called.
 */
package com.mibenex.web.icontroller;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.NoWorkflowContext;
import com.mibenex.process.engine.api.entity.WorkflowContext;
import com.mibenex.process.engine.api.entity.WorkflowEngineEventArgs;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.utils.ActivityXmlHelper;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名： BaseWorkflowform<br>
 * 功能：流程表单的基类 <br>
 */
public abstract class BaseWorkflowform extends BaseController
{
    /**
     * 默认创建个实例
     */
      public BaseWorkflowform()
      {
      }


	/**
	 * PC端表单名称
	 */
	private   String formOptions;
      /**
       * Dereferenced without a null check by getBusinessKey, getWorkflowFormTitle, their setters
       * and PrepareExtendedProperty, so any of them throws NullPointerException while this is
       * unset.
       */
      private WorkflowContext currrentWorkflowContext; //当前表单所在的流程上下文
      public WorkflowContext getCurrrentWorkflowContext(){
          return  currrentWorkflowContext;
      }
      public void  setCurrrentWorkflowContext( WorkflowContext value){
          currrentWorkflowContext = value;
      }

	/**
	 * Kept separately from the workflow context; none of the methods in this class read it.
	 */
	private NoWorkflowContext currrentNoWorkflowContext; //当前表单所在的 非流程 上下文
	public NoWorkflowContext getCurrrentNoWorkflowContext() {
			return currrentNoWorkflowContext;
	}
    public void setCurrrentNoWorkflowContext(NoWorkflowContext value) {
        currrentNoWorkflowContext = value;
    }
    
      private   String formViewPath;
      public String getFormViewPath(){
              return formViewPath;
      }
      public void  setFormViewPath(String value){
              formViewPath=value;
      }


      /**
       * 在线表单的表单
       */
    private  String   onlineFormHtml = "";
    public String getOnlineFormHtml() {
        return onlineFormHtml;
    }
    public void setOnlineFormHtml(String value) {
        onlineFormHtml = value;
    }

	/**
	 * 移动端在线表单的表单
	 */
	private  String   onlineMobileFormHtml = "";
	public String getOnlineMobileFormHtml() {
		return onlineMobileFormHtml;
	}
	public void setOnlineMobileFormHtml(String value) {
		onlineMobileFormHtml = value;
	}
    
    
    /**
     * 绑定的JSON字符串
     */
     private   String busObjectDataJson = "[]";

    /**
     * Starts as "[]" rather than null, so a caller reading it before binding gets an empty JSON
     * array.
     */
    public String getBusObjectDataJson() {
        return busObjectDataJson;
    }
    public void setBusObjectDataJson(String value) {
        busObjectDataJson = value;
    }
    /**
     * Null until setBusObjectData is called; nothing here keeps it in step with the JSON string.
     */
    private List<BusObjectData> privateBusObjectData;
    
    /**
     * 表单上绑定业务数据
     */
     public List<BusObjectData> getBusObjectData() {
                 return privateBusObjectData;
     }
    public void setBusObjectData(List<BusObjectData> value) {
         privateBusObjectData = value;  
     }

    private List<TextValue>extendedProperty;
    public List<TextValue> getExtendedProperty() {
        // Creates and keeps an empty list on first read, so the getter never returns null; after a
        // null is passed to the setter, the next read replaces it with a new empty list.
        return   extendedProperty != null ? extendedProperty : (extendedProperty = new ArrayList<TextValue>());
    }
    public void setExtendedProperty(List<TextValue> value) {
        extendedProperty = value;
    }

    /**
     * 准备业务扩展权限项目的值
     */
      public void PrepareExtendedProperty()
      {
            // When the activity is null or its extended property text is blank, the current list
            // is left as it was.
            Activity acti =   getCurrrentWorkflowContext().getCurrentActivity();//获取当前节点对象
            if (acti != null && !StringUtil.isNullOrWhiteSpace(acti.getExtendedProperty()) )
            {
                    // Replaces the whole list with the entities parsed from the activity's XML
                    // text rather than merging.
                    setExtendedProperty(ActivityXmlHelper.getExtendedPropertyToEntity(acti.getExtendedProperty()));
            }
      }

   
     /**
      * Defaults to true, so a form stays editable unless a subclass or caller turns it off.
      */
     private boolean canEditeForm =true;//默认表单能编辑

    /**
     * 表单是否能被编辑
     */
    public boolean getCanEditeForm() {
          return        canEditeForm;
    }
    public void  setCanEditeForm(boolean value) {
        canEditeForm =value;
    }

     
    /**
     * 业务Key (这里是对应流程实例的业务Key 实质上是BusinessKey)
     */
    public String getBusinessKey()
    {
           // A null key on the process instance is returned as "", so callers never receive null;
           // the setter writes straight through to that instance.
           return  getCurrrentWorkflowContext().getCurrentProcessInstance().getBusinessKey() == null ? "" : getCurrrentWorkflowContext().getCurrentProcessInstance().getBusinessKey();
    }
    public void  setBusinessKey(String value)
    {

        getCurrrentWorkflowContext().getCurrentProcessInstance().setBusinessKey(value);
    }
    /**
     * 获取或设置流程标题文本框值  (实质上是获取流程实例WorkflowTitle)
     */
    public String getWorkflowFormTitle()
    {
             // Same rule as the business key: a null workflow title comes back as "".
             return  getCurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowTitle() == null ? "" : getCurrrentWorkflowContext().getCurrentProcessInstance().getWorkflowTitle();
    }
    public void setWorkflowFormTitle(String value)
    {
        getCurrrentWorkflowContext().getCurrentProcessInstance().setWorkflowTitle(value);
    }



    /**
     * 【开发必须实现的方法】
     */
      public abstract  String  loadForm();
    /**
     * 【开发必须实现的方法】
     */
    public abstract  String  loadMobileForm();

    /**
     * 【开发必须实现的方法】
     */
     public      abstract void  bindBusObjectDatas() throws Exception;

     /**
      * Returns true or false as the save result; it may also throw.
      */
     public abstract boolean  saveForm() throws Exception;

	  /**
	   * 无流程的自定义表单数据保存
	   */
      public boolean  saveNoWorkflowForm() throws Exception
      {
         // Default for forms without a workflow reports nothing saved; such forms override it.
         return false;
      }

	private String onlineFormJS = "";
	public String getOnlineFormJS() {
		return onlineFormJS;
	}
	public void setOnlineFormJS(String onlineFormJS) {
		this.onlineFormJS = onlineFormJS;
	}


	private String onlineMobileFormJS = "";
	public String getOnlineMobileFormJS() {
		return onlineMobileFormJS;
	}
	public void setOnlineMobileFormJS(String onlineMobileFormJS) {
		this.onlineMobileFormJS = onlineMobileFormJS;
	}


    /**
     * 1、PC端流程表单(PCWorkflow)；
     * 2、移动端流程表单(MobileWorkflow)；
     * 3、无流程状态下(NoWorkflow)）；
     * 4、在线表单(OnlineEditor)；
     */
    private String formType;


	/**
	 * Expected to hold one of the four kinds in the Javadoc above; the setter takes any string
	 * unchecked.
	 */
	public String getFormType() {
		return formType;
	}
	public void setFormType(String formType) {
		this.formType = formType;
	}




    /**
     * This and the hooks below have empty bodies, so a subclass overrides only the events it
     * needs.
     */
    public void    onEnterActivityEvent(Choice sender, WorkflowEngineEventArgs args)
    {

    }


    public void    onEnterNextActivityEvent(Choice sender, WorkflowEngineEventArgs args) {
    }
    public void    onExitActivityEvent(Choice sender, WorkflowEngineEventArgs args) {

    }
    public void    onExitNextActivityEvent(Choice sender, WorkflowEngineEventArgs args) {

    }
    public void    onEnterRunEvent(Choice sender, WorkflowEngineEventArgs args) {

    }

    /**
     * PC端表单名称
     */
	public String getFormOptions() {
		return formOptions;
	}
	/**
	 * PC端表单名称
	 * @param formOptions
	 */
	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}
    
}
