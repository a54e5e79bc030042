package com.mibenex.process.engine.api.model;

import com.mibenex.orm.mapper.BaseModel;

import java.util.Date;

/**
//** <summary>
/// 代理组件
//** </summary>
*/
public class AppDelegate extends BaseModel<AppDelegate>
{
    /**
    //** <summary>
    /// 代理ID
    //** </summary>
    */
    private String appDelegateId;
    /**
     *getter for appDelegateId
     */
    public String getAppDelegateId(){
        return appDelegateId;
    }
    /**
     *setter for  appDelegateId
     */
    public void setAppDelegateId(String value){
        appDelegateId = value;
    }
    /**
    //** <summary>
    /// 委托组流程键
    //** </summary>
    */
    private String appId;
    /**
     *getter for appId
     */
    public String getAppId(){
        return appId;
    }
    /**
     *setter for  appId
     */
    public void setAppId(String value){
        // appId and appName are set independently. Nothing keeps the name in step with the id.
        appId = value;
    }
    /**
    //** <summary>
    /// 委托组流程名称
    //** </summary>
    */
    private String appName;
    /**
     *getter for appName
     */
    public String getAppName(){
        return appName;
    }
    /**
     *setter for  appName
     */
    public void setAppName(String appName){
        this.appName = appName;
    }
    /**
    //** <summary>
    /// 委托组流程标题
    //** </summary>
    */
    private String title;
    /**
     *getter for title
     */
    public String getTitle(){
        return title;
    }
    /**
     *setter for  title
     */
    public void setTitle(String value){
        title = value;
    }
    /**
    //** <summary>
    /// 委派人ID
    //** </summary>
    */
    private String userId;
    /**
     *getter for userId
     */
    public String getUserId(){
        return userId;
    }
    /**
     *setter for  userId
     */
    public void setUserId(String value){
        userId = value;
    }
    /**
    //** <summary>
    /// 开始时间
    //** </summary>
    */
    private Date startTime;
    /**
     *getter for startTime
     */
    public Date getStartTime(){
        // Returns the stored Date itself, not a copy, so a caller that mutates it changes this
        // record's start time.
        return startTime;
    }
    /**
     *setter for  startTime
     */
    public void setStartTime(Date value){
        // Keeps the caller's Date reference and accepts null. Nothing here checks that startTime
        // comes before endTime.
        startTime = value;
    }
    /**
    //** <summary>
    /// 结束时间
    //** </summary>
    */
    private Date endTime;
    /**
     *getter for endTime
     */
    public Date getEndTime(){
        return endTime;
    }
    /**
     *setter for  endTime
     */
    public void setEndTime(Date value){
        // Accepts null or any value. Nothing here compares it with startTime.
        endTime = value;
    }
    /**
    //** <summary>
    /// 委派类型 1 所有流程 2 指定流程
    //** </summary>
    */
    private int delegateType;
    /**
     *getter for delegateType
     */
    public int getDelegateType(){
        return delegateType;
    }
    /**
     *setter for  delegateType
     */
    public void setDelegateType(int value){
        // Per the field comment, 1 means all processes and 2 means specified processes. Any other
        // int is stored unchanged, and an unset instance reads 0, which matches neither.
        delegateType = value;
    }

    /**
     *是否启用 0 禁用 1 启用
     */
    private int isEnable;
    /**
     *getter for 是否启用 0 禁用 1 启用
     */
    public int getIsEnable(){
        return isEnable;
    }
    /**
     *setter for  是否启用 0 禁用 1 启用
     */
    public void setIsEnable(int value){
        // Per the field comment, 0 disables and 1 enables. The int default is 0, so a new instance
        // counts as disabled until this is called.
        isEnable = value;
    }
    /**
    //** <summary>
    /// 被委派人ID
    //** </summary>
    */
    private String delegateUserId;
    /**
     *getter for delegateUserId
     */
    public String getDelegateUserId(){
        return delegateUserId;
    }
    /**
     *setter for  delegateUserId
     */
    public void setDelegateUserId(String value){
        // delegateUserId and delegateUserRealName are set separately. Changing the id does not
        // update the name.
        delegateUserId = value;
    }
    /**
    //** <summary>
    /// 被委派人
    //** </summary>
    */
    private String delegateUserRealName;
    /**
     *getter for delegateUserRealName
     */
    public String getDelegateUserRealName(){
        return delegateUserRealName;
    }
    /**
     *setter for  delegateUserRealName
     */
    public void setDelegateUserRealName(String value){
        delegateUserRealName = value;
    }
    /**
    //** <summary>
    /// 创建人姓名
    //** </summary>
    */
    private String creatorRealName;
    /**
     *getter for creatorRealName
     */
    public String getCreatorRealName(){
        return creatorRealName;
    }
    /**
     *setter for  creatorRealName
     */
    public void setCreatorRealName(String value){
        creatorRealName = value;
    }
    /**
    //** <summary>
    /// 备注
    //** </summary>
    */
    private String remark;
    /**
     *getter for remark
     */
    public String getRemark(){
        return remark;
    }
    /**
     *setter for  remark
     */
    public void setRemark(String value){
        remark = value;
    }
    /**
     *createdTime
     */
    private Date createdTime;
    /**
     *getter for createdTime
     */
    public Date getCreatedTime(){
        return createdTime;
    }
    /**
     *setter for  createdTime
     */
    public void setCreatedTime(Date value){
        // createdTime has no default in this class, so it stays null until set.
        createdTime = value;
    }
}
