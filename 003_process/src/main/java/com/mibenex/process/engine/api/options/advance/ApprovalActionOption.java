/*
 * Holds a node's predefined approval actions: the constructor copies an option pair's opttype and
 * params, and resolve then fills the menu flag and the list of ApprovalAction entries from params.
 */
package com.mibenex.process.engine.api.options.advance;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.process.engine.api.model.ApprovalAction;
import com.mibenex.system.security.ioptions.IOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 审批动作预定义
 */
public class ApprovalActionOption extends IOption {

    public ApprovalActionOption() {
    }

    public ApprovalActionOption(com.mibenex.system.security.ioptions.OptionParam optionParam) {
        this.setOpttype(optionParam.getOpttype());
        this.setParams(optionParam.getParams());
    }

    private String isApproMenuEnabled;


    public List<ApprovalAction> getData() {
        return data;
    }

    public void setData(List<ApprovalAction> value) {
        this.data = value;
    }

    private List<ApprovalAction> data;

    public String getIsApproMenuEnabled() {
        return isApproMenuEnabled;

    }

    /**
     * True only when the trimmed flag is exactly "1". The flag must already be set, as no null
     * check is made here.
     */
    public boolean getIsApproMenuEnabledBoolean() {
        return isApproMenuEnabled.trim().equals("1");

    }

    public void setIsApproMenuEnabled(String value) {
        this.isApproMenuEnabled = value;
    }


    @Override
    public IOption resolve() {

        // The class map makes JsonHelper build each element of the data list as an ApprovalAction.
        // resolve copies onto and returns this, not the parsed copy.
        Map<String, Class> classMap = new HashMap<>();
        classMap.put("data", ApprovalAction.class);
        ApprovalActionOption option = JsonHelper.jsonToObject(getParams(), ApprovalActionOption.class, classMap);

        this.isApproMenuEnabled = option.isApproMenuEnabled;
        this.data = option.data;
        return this;

    }
}
