/*
 * Extends PendingNodeBase with the context a workflow form needs. It adds the form URL, the form
 * id, a node-level form id, the current Activity and the current ProcessInstance. Each setter
 * stores the object it is given. Nothing here loads or checks these values; callers fill them
 * before handing the object on.
 */
package com.mibenex.process.engine.api.entity.restfull;

import com.mibenex.process.engine.api.model.Activity;
import com.mibenex.process.engine.api.model.ProcessInstance;

import java.io.Serializable;

public class WfContextSample extends PendingNodeBase implements Serializable {
    private String appId;

    private String formUrl;

    /**
     * 表单URL
     * @return
     */
    public String getFormUrl() {
        return formUrl;
    }

    /**
     * 表单URL
     * @param formUrl
     */
    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    private String formId;

    /**
     * 表单Id
     * @return
     */
    public String getFormId() {
        return formId;
    }

    /**
     * 表单Id
     * @param formId
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    private String actFormId;

    /**
     * 节点表单ID
     * @return
     */
    public String getActFormId() {
        return actFormId;
    }

    /**
     * 节点表单ID
     * @param actFormId
     */
    public void setActFormId(String actFormId) {
        this.actFormId = actFormId;
    }


    /**
     * Has no doc comment of its own. It holds the model Activity the context currently points at,
     * exactly as passed to setCurrActivity.
     */
    private Activity currActivity;

    public Activity getCurrActivity() {
        return currActivity;
    }

    public void setCurrActivity(Activity currActivity) {
        this.currActivity = currActivity;
    }

    /**
     * Holds the model ProcessInstance given to setCurrentProcessInstance, alongside currActivity.
     */
    private ProcessInstance currentProcessInstance;

    /**
     * 流程实例
     * @return
     */
    public ProcessInstance getCurrentProcessInstance() {
        return currentProcessInstance;
    }

    /**
     * 流程实例
     * @param currentProcessInstance
     */
    public void setCurrentProcessInstance(ProcessInstance currentProcessInstance) {
        this.currentProcessInstance = currentProcessInstance;
    }
}
