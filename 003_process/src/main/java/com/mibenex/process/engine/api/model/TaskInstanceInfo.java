/*
 * Extends the task bean with display data about the process the task belongs to: process name,
 * type, aliases, category and code, mobile flags, form type, current actors and activity name, and
 * the instance state. It adds no behaviour: every accessor only stores or returns its field.
 * String fields start null, booleans false and wiState 0.
 */
package com.mibenex.process.engine.api.model;

public class TaskInstanceInfo extends TaskInstance{

    private String appName;
    /*
    * 流程图标示名称
    * */
    public String getAppName()
    {
        return this.appName;
    }
    public void setAppName(String value)
    {
        this.appName = value;
    }
    
    /**
     * Held as a String even though its values are numeric codes, so it has to be compared as text,
     * such as "1".equals(appType), not as an int.
     */
    private String appType;
    /*
    * 应用程序类型
    * 参考枚举情况：0/1
    * */
    public String getAppType()
    {
        return this.appType;
    }
    public void setAppType(String value)
    {
        this.appType = value;
    }
    

	/**
	 * Primitive boolean, so a task built without this value reads as false; the same holds for
	 * isMobileStart.
	 */
	private boolean isMobileApproval;
	/*
	* 是否为移动审批流
	* */
	public boolean getIsMobileApproval() {
		return isMobileApproval;
	}
	public void setIsMobileApproval(boolean isMobileApproval) {
		this.isMobileApproval = isMobileApproval;
	}

	private boolean isMobileStart;
	/*
	* 是否启用移动端新建
	* */
	public boolean getIsMobileStart() {
		return isMobileStart;
	}
	public void setIsMobileStart(boolean isMobileStart) {
		this.isMobileStart = isMobileStart;
	}
    
    private String description;
    /*
    * 描述
    * */
    public String getDescription()
    {
        return this.description;
    }
    public void setDescription(String value)
    {
        this.description = value;
    }
    
    /**
     * Also a numeric code kept as a String; nothing here checks it against the enum the comment
     * below names.
     */
    private String formType;
    /*
    * 表单类型：
    * 参考枚举情况：0/1 具体有ExFormTypeEnum
    * */
    public String getFormType()
    {
        return this.formType;
    }
    public void setFormType(String value)
    {
        this.formType = value;
    }

    /**
     * 当前流程的活动执行人列表
     */
    private String currentActors;
    /**
     * 获取流程实例,当前执行任务节点中的执行人
     * @return
     */
    public String getCurrentActors() {
		return currentActors;
	}
    /**
     * 获取流程实例,当前执行任务节点中的执行人
     * @param currentActors
     */
	public void setCurrentActors(String currentActors) {
		this.currentActors = currentActors;
	}

    /**
     * 获取当前任务所在节点的中文名称
     * 将其保存到了流程实例中
     * 现在用来显示当前任务执行节点名称。。。。。
     */
    private String currentActivityName;
    /**
     * 获取当前任务所在节点的中文名称
     * @return 当前任务所在节点的中文名称。。。
     */
	public String getCurrentActivityName() {
		return currentActivityName;
	}
    /**
     * 获取当前任务所在节点的中文名称
     * @param currentActivityName
     */
	public void setCurrentActivityName(String currentActivityName) {
		this.currentActivityName = currentActivityName;
	}

    /**
     * 流程实例状态
     */
    private int wiState;
    /**
     * Primitive int, so an unset instance state reads as 0 rather than null.
     */
    public int getWiState() {
        return wiState;
    }
    public void setWiState(int wiState) {
        this.wiState = wiState;
    }

    /**
     * 流程的类别ID
     */
    private String appCategoryID;
    public String getAppCategoryID(){
        return this.appCategoryID;
    }
    public void setAppCategoryID(String appCategoryID){
        this.appCategoryID = appCategoryID;
    }

    /**
     * 工作流程编号
     */
    private String appCode;
    public String getAppCode(){
		return this.appCode;
	}
	public void	setAppCode(String appCode){
		this.appCode = appCode;
	}



    /**
     * Two free alias strings with no rules between them; both start null and are returned exactly
     * as set.
     */
    private String appAlias;

    public String getAppAlias() {
        return appAlias;
    }

    public void setAppAlias(String appAlias) {
        this.appAlias = appAlias;
    }

    private String appAlias2;

    public String getAppAlias2() {
        return appAlias2;
    }

    public void setAppAlias2(String appAlias2) {
        this.appAlias2 = appAlias2;
    }

}
