/*
 * Fills the BaseWorkflowform contract for pages that have no workflow. Both form loaders return
 * empty strings, the save reports true, and the data-binding and engine event hooks do nothing.
 */
package com.mibenex.controller.workflow;

import com.mibenex.process.engine.api.entity.Choice;
import com.mibenex.process.engine.api.entity.WorkflowEngineEventArgs;
import com.mibenex.web.icontroller.BaseWorkflowform;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 非流程表单，各方法为空实现
 */
@Controller
@RequestMapping("/workflow/noneProcessForm/")
public class NoneProcessForm extends BaseWorkflowform {

    @Override
    public String loadMobileForm() {
        return "";
    }

    @Override
    public String loadForm() {
        return "";
    }

    @Override
    public void bindBusObjectDatas() {
    }

    @Override
    public boolean saveForm() {
        // Returning true lets callers continue as if the save succeeded, although nothing is
        // stored.
        return true;
    }

    @Override
    public void onEnterNextActivityEvent(Choice sender, WorkflowEngineEventArgs args) {
    }

    @Override
    public void onExitActivityEvent(Choice sender, WorkflowEngineEventArgs args) {
    }

    @Override
    public void onExitNextActivityEvent(Choice sender, WorkflowEngineEventArgs args) {
    }

    @Override
    public void onEnterRunEvent(Choice sender, WorkflowEngineEventArgs args) {
    }

}
