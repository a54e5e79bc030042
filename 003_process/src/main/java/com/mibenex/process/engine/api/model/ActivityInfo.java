/*
 * Extends the node definition with data attached when a node is shown or run. This covers next and
 * previous transitions, the actor, copy and assist actor lists, the designed and the runtime form,
 * and a maintenance mark. It also builds typed views from Activity's raw strings: buttons from the
 * JSON in actionButtons, extended properties through ActivityXmlHelper, and approval actions from
 * the approvalAction advanced option. The list and form fields stay null until something sets
 * them.
 */
package com.mibenex.process.engine.api.model;

import com.mibenex.base.core.entity.TextValue;
import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.process.engine.api.entity.ActionButton;
import com.mibenex.process.engine.api.interfaces.IActor;
import com.mibenex.process.engine.api.options.advance.ApprovalActionOption;
import com.mibenex.process.engine.api.utils.ActivityXmlHelper;
import com.mibenex.system.security.ioptions.IOption;
import com.mibenex.system.security.ioptions.OptionType;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程节点（VIEW模式，附加连接线、处理人及表单等属性）
 */
public class ActivityInfo extends Activity
{
    /**
     * 下一连接线
     */
    private List<TransitionInfo> listNextTransition;

    public List<TransitionInfo> getListNextTransition()
    {
        return listNextTransition;
    }

    public void setListNextTransition(List<TransitionInfo> value)
    {
        this.listNextTransition = value;
    }

    /**
     * 上一连接线
     */
    private List<TransitionInfo> listPreTransition;

    public List<TransitionInfo> getListPreTransition()
    {
        return listPreTransition;
    }

    public void setListPreTransition(List<TransitionInfo> value)
    {
        this.listPreTransition = value;
    }

    private List<IActor> actorList;

    /**
     * 处理人集合
     */
    public List<IActor> getActorList()
    {
        return actorList;
    }

    public void setActorList(List<IActor> value)
    {
        this.actorList = value;
    }
    /**
     * Public field that also has a getter and setter, so it can be read or replaced without going
     * through the accessors; processFormRunned is exposed the same way.
     */
    public ProcessForm processFormMaster;
    /**
     * 流程设计启动表单（原始表单）
     */
    public ProcessForm getProcessFormMaster() {

        return processFormMaster;
    }
    public void setProcessFormMaster( ProcessForm masterProcessForm) {
        this.processFormMaster = masterProcessForm;
    }

    
    public ProcessForm processFormRunned;
    /**
     * 流程运行启动表单（处理人处理任务时看到的表单，经过表单权限处理）
     */
    public ProcessForm getProcessFormRunned() {
        return processFormRunned;
    }

    public void setProcessFormRunned( ProcessForm processFormRunned) {
        this.processFormRunned = processFormRunned;
    }

    /**
     * Never returns null: a null, empty or whitespace-only actionButtons gives an empty list, and
     * so does a parse that yields null. Each call parses again and returns a fresh list, so edits
     * to the returned list are not written back to actionButtons.
     */
    public List<ActionButton> getButtonActionList()
    {
        if (StringUtil.isNullOrWhiteSpace(getActionButtons()))
        {
            return new ArrayList<ActionButton>();
        } else
        {
            List<ActionButton> list = JsonHelper.jsonArrToObject(getActionButtons(), ActionButton.class);
            if(list==null)
            {
                return new ArrayList<ActionButton>();
            }
            return list;
        }
    }

    private List<IActor> circulatedActorList;

    /**
     * 抄送人
     */
    public List<IActor> getCirculatedActorList()
    {
        return circulatedActorList;
    }

    public void setCirculatedActorList(List<IActor> value)
    {
        this.circulatedActorList = value;
    }

    private List<IActor> assistActorList;

    /**
     * 协办
     */
    public List<IActor> getAssistActorList()
    {
        return assistActorList;
    }

    public void setAssistActorList(List<IActor> value)
    {
        this.assistActorList = value;
    }
    /**
     * Unlike getButtonActionList, this returns null rather than an empty list while
     * extendedProperty is null or empty, so callers must check for null.
     */
    public List<TextValue> getExtendedPropertyListEntity(){
        if (StringUtil.isNotEmpty(this.getExtendedProperty()))
        {
            return ActivityXmlHelper.getExtendedPropertyToEntity(this.getExtendedProperty());
        }
        return null;
    }
    /**
     * Returns null when there is no approvalAction option. Otherwise it casts the option to
     * ApprovalActionOption, which relies on OptionUtil returning that class for this option type,
     * and returns its data list.
     */
    public  List<ApprovalAction> getApproActionList(){
        IOption option =  this.getAdvancedImplOption(OptionType.approvalAction);
        if(option==null)
        {
            return null;
        }
        ApprovalActionOption app = (ApprovalActionOption)option;
        return app.getData();
    }
    /**
     * Parses the option again instead of sharing work with getApproActionList, and gives false
     * rather than null when advancedOptions is empty.
     */
    public boolean getIsApproMenuEnabledBoolean(){
        IOption option =  this.getAdvancedImplOption(OptionType.approvalAction);
        if(option==null)
        {
            return false;
        }
        ApprovalActionOption app = (ApprovalActionOption)option;
        return app.getIsApproMenuEnabledBoolean();
    }
    /**
     * 维护标记
     */
    private String marked;
     public String getMarked() {
        return marked;
    }

    public void setMarked(String value) {
        this.marked = value;
    }

}
