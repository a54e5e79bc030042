/*
 * Holds what a form needs when it is opened outside a running process: the process form
 * definition, a business key, a title, an id, the current user, the business object data, whether
 * the mobile layout is used and which form action applies. Three getters read straight through to
 * the ProcessForm, so setProcessForm should be called before getFormId or getFormDefId.
 */
package com.mibenex.process.engine.api.entity;

import com.mibenex.process.engine.api.enums.WorkflowformAction;
import com.mibenex.process.engine.api.model.ProcessForm;
import com.mibenex.process.org.api.integrate.imodel.IUser;
import com.mibenex.process.smartForm.api.entity.BusObjectData;

import java.io.Serializable;
import java.util.List;

/**
 * 在不使用流程赋值的情况下动态获取表单数据
 */
public class NoWorkflowContext implements Serializable {

    private String businessKey;
    private String formTitle;
    private String myId;
    private ProcessForm processForm;
    public ProcessForm getProcessForm() {
        return processForm;
    }
    public void setProcessForm(ProcessForm processForm) {
        this.processForm = processForm;
    }
    private boolean isMobile;
    /**
     * 是否为移动版本的表单情况
     */
    public boolean getIsMobile() {
        return this.isMobile;
    }
    public void setIsMobile(boolean value) {
        this.isMobile = value;
    }
    private WorkflowformAction formAction;
    /**
     * 用于区别是表单设计器里运行的预览，还是运行时真实运行的
     */
    public WorkflowformAction getFormAction() {
        return formAction;
    }
    public void setFormAction(WorkflowformAction value) {
        this.formAction = value;
    }
    /**
     * busObjectData is stored by reference, so every holder of the list sees changes made to it.
     */
    private List<BusObjectData> busObjectData;
    /**
     * 对象数据集合
     */
    public List<BusObjectData> getBusObjectData() {
        return busObjectData;
    }
    public void setBusObjectData(List<BusObjectData> value) {
        this.busObjectData = value;
    }
    /**
     * 表单标识
     */
    public String getFormId() {
        // Requires processForm to be set; the value comes from the form, not from a field of this
        // object.
        return processForm.getFormId();
    }
    /**
     * 表单KEY:HTML之key | AtWS表单Key | URL中的key
     */
    public String getFormKey() {
        // Returns an empty string instead of failing when no ProcessForm has been set.
        if(processForm==null)
            return "";
        return processForm.getFormKey();
    }
    /**
     * 表单定义标识
     */
    public String getFormDefId() {
        return processForm.getFormDefId();
    }

    private IUser currentUser;

    public IUser getCurrentUser() {
        return currentUser;
    }
    public void setCurrentUser(IUser value) {
        currentUser = value;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }
}
