/*
 * Holds one workflow node's settings as a serializable object. The Activity constructor copies the
 * node's id, code, name, buttons, reject and respond settings, reject targets and form path. It
 * also turns the node's raw extended-property text into a list of TextValue entries through
 * ActivityXmlHelper. actorDef is not filled from the Activity, so callers must set it with
 * setActorDef afterwards.
 */
package com.mibenex.process.engine.api.entity.restfull;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.ActorDef;
import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.utils.ActivityXmlHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NodeDef implements Serializable {

    private String workflowId;

    /**
     * Leaves every field null, extendedProperty included, so code that builds a NodeDef this way
     * cannot count on getExtendedProperty returning a list.
     */
    public NodeDef()
    {

    }
    /**
     * 初始化
     * @param act
     */
    public NodeDef(Activity act)
    {
        // act is dereferenced right away, so a null Activity throws a NullPointerException before
        // any field is set.
        this.workflowId =act.getWorkflowId();
        this.activityId=act.getActivityId();
        this.activityCode=act.getActivityCode();;
        this.activityName=act.getActivityName();;
        this.actionButtons=act.getActionButtons();;
        this.rejectType=act.getRejectType();;
        this.respondType=act.getRespondType();
        // Starts as an empty list so getExtendedProperty returns an empty list, not null, when the
        // activity has no extended properties.
        this.extendedProperty= new ArrayList<>();

        this.rejectActivity =act.getRejectActivity();

        this.activityFormPath=act.getActivityFormPath();
        // The raw extended-property text is parsed only when StringUtil.isNotEmpty accepts it.
        // Otherwise the empty list from above is kept.
        if(StringUtil.isNotEmpty(act.getExtendedProperty()))
        {
            // Replaces the empty list with whatever the helper parses from the raw text.
            this.extendedProperty= ActivityXmlHelper.getExtendedPropertyToEntity(act.getExtendedProperty());;
        }

    }

    /***
     * 包裹模式
     **/
    private String respondType;

    /**
     * 获取包裹模式
     * @return
     */
    public String getRespondType() {
        return respondType;
    }

    /**
     * 设置包裹模式
     * @param respondType
     */
    public void setRespondType(String respondType) {
        this.respondType = respondType;
    }


    private String rejectType;

    /**
     * 获取退回类型
     * @return
     */
    public String getRejectType() { return rejectType; }

    /**
     * 设置退回类型
     * @param rejectType
     */
    public void setRejectType(String rejectType) { this.rejectType = rejectType; }


    /**
     * 获取工作流Id
     * @return
     */
    public String getWorkflowId() {
        return workflowId;
    }

    /**
     * 设置工作流Id
     * @param workflowId
     */
    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    private String activityId;

    /**
     * 获取活动Id
     * @return
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * 设置活动Id
     * @param activityId
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    private String activityCode;

    /**
     * 获取节点业务编号
     * @return
     */
    public String getActivityCode() {
        return activityCode;
    }

    /**
     * 设置节点业务编号
     * @param activityCode
     */
    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    private String activityName;

    /**
     * 获取节点名
     * @return
     */
    public String getActivityName() {
        return activityName;
    }

    /**
     * 设置节点名
     * @param activityName
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
    /**
     * Kept as the raw string taken from the Activity; it is not parsed into ActionNameEnum values
     * here.
     */
    private String actionButtons;

    /**
     * 获取节点动作key是枚举,value是中文,枚举为 ActionNameEnum
     * @return
     */
    public String getActionButtons() {
        return actionButtons;
    }

    /**
     * 设置节点动作key是枚举,value是中文,枚举为 ActionNameEnum
     * @param actionButtons
     */
    public void setActionButtons(String actionButtons) {
        this.actionButtons = actionButtons;
    }

    /**
     * Copied unchanged from the Activity as a single string; any splitting into separate node ids
     * is left to the caller.
     */
    private String rejectActivity;

    /**
     * 获取该节点被驳回的节点列表
     * @return
     */
    public String getRejectActivity() {
        return rejectActivity;
    }

    /**
     *  设置该节点被驳回的节点列表
     * @param rejectActivity
     */
    public void setRejectActivity(String rejectActivity) {
        this.rejectActivity = rejectActivity;
    }

    private List<TextValue> extendedProperty;

    /**
     * 获取扩展属性
     * @return
     */
    public List<TextValue> getExtendedProperty() {
        return extendedProperty;
    }

    /**
     * 设置扩展属性
     * @param extendedProperty
     */
    public void setExtendedProperty(List<TextValue> extendedProperty) {
        this.extendedProperty = extendedProperty;
    }

    /**
     * The Activity constructor does not set this field. It stays null until setActorDef is called.
     */
    private ActorDef actorDef;

    /**
     * 获取Actor定义
     * @return
     */
    public ActorDef getActorDef() {
        return actorDef;
    }

    /**
     * 设置Actor定义
     * @param actorDef
     */
    public void setActorDef(ActorDef actorDef) {
        this.actorDef = actorDef;
    }

    /**
     * Copied from Activity.getActivityFormPath by the Activity constructor.
     */
    private String activityFormPath;

    /**
     * 获取节点表单
     * @return
     */
    public String getActivityFormPath() {
        return activityFormPath;
    }

    /**
     * 设置节点表单
     * @param activityFormPath
     */
    public void setActivityFormPath(String activityFormPath) {
        this.activityFormPath = activityFormPath;
    }

}
