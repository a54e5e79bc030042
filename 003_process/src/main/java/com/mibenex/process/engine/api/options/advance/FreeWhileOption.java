/*
 * Holds a node's two boolean free-countersign switches, which resolve fills from the params the
 * constructor copied out of an option pair.
 */
package com.mibenex.process.engine.api.options.advance;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.security.ioptions.IOption;

/**
 * 自由加签参数
 */
public class FreeWhileOption extends IOption {

    public FreeWhileOption() {
    }

    public FreeWhileOption(com.mibenex.system.security.ioptions.OptionParam optionParam) {
        this.setOpttype(optionParam.getOpttype());
        this.setParams(optionParam.getParams());

    }

    /**
     * Primitive booleans start as false, so each switch reads false until resolve sets it, and the
     * getters never return null.
     */
    private boolean isFreeWhile;
    private boolean isExclusive;

    public boolean getIsFreeWhile() {

        return this.isFreeWhile;
    }

    public void setIsFreeWhile(boolean isFreeWhile) {
        this.isFreeWhile = isFreeWhile;
    }

    public boolean getIsExclusive() {
        return this.isExclusive;

    }

    public void setIsExclusive(boolean isExclusive) {
        this.isExclusive = isExclusive;
    }


    @Override
    public IOption resolve() {
        // The getters read the parsed copy, and resolve returns this so the caller's instance
        // carries both values.
        FreeWhileOption option = JsonHelper.jsonToObject(getParams(), FreeWhileOption.class);
        this.isFreeWhile = option.getIsFreeWhile();
        this.isExclusive = option.getIsExclusive();
        return this;

    }
}
