/*
 * Holds a node's free-flow switch as the raw string from params: resolve fills it, and a boolean
 * view reads it.
 */
package com.mibenex.process.engine.api.options.advance;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.base.core.utils.string.StringUtil;
import com.mibenex.system.security.ioptions.IOption;

public class FreeflowOption extends IOption {

    public FreeflowOption() {
    }

    public FreeflowOption(com.mibenex.system.security.ioptions.OptionParam optionParam) {
        this.setOpttype(optionParam.getOpttype());
        this.setParams(optionParam.getParams());
    }

    private String isFreeflow;

    /**
     * Null or empty counts as off; otherwise only a trimmed "1" counts as on. For example, " 1 "
     * gives true, while "true" or "0" give false.
     */
    public boolean getIsFreeFlowBoolean() {
        if (StringUtil.isEmpty(isFreeflow)) return false;
        return isFreeflow.trim().equals("1");
    }

    public String getIsFreeflow() {
        return isFreeflow;
    }

    public void setIsFreeflow(String isFreeflow) {
        this.isFreeflow = isFreeflow;
    }

    @Override
    public IOption resolve() {
        FreeflowOption option = JsonHelper.jsonToObject(getParams(), FreeflowOption.class);
        this.isFreeflow = option.isFreeflow;
        return this;
    }
}
