/*
 * Holds a node's free-jump switch and an activityrange list of TextValue entries, both parsed by
 * resolve from the params the constructor copied out of an option pair.
 */
package com.mibenex.process.engine.api.options.advance;

import com.mibenex.base.core.utils.JsonHelper;
import com.mibenex.system.security.ioptions.IOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreejumpOption extends IOption {

    public FreejumpOption() {
    }

    public FreejumpOption(com.mibenex.system.security.ioptions.OptionParam optionParam) {
        this.setOpttype(optionParam.getOpttype());
        this.setParams(optionParam.getParams());
    }

    private String isFreeJump;
    private List<com.mibenex.base.core.entity.TextValue> activityrange;

    public List<com.mibenex.base.core.entity.TextValue> getActivityrange() {
        return activityrange;
    }

    public void setActivityrange(List<com.mibenex.base.core.entity.TextValue> activityrange) {
        this.activityrange = activityrange;
    }

    public String getIsFreeJump() {
        return isFreeJump;
    }

    public boolean getIsFreeJumpBoolean() {
        // Null counts as off, and only a trimmed "1" counts as on, so " 1 " is true and "yes" is
        // false.
        return isFreeJump != null && isFreeJump.trim().equals("1");
    }

    public void setIsFreeJump(String isFreeJump) {
        this.isFreeJump = isFreeJump;
    }


    @Override
    public IOption resolve() {
        // The class map makes JsonHelper build each activityrange element as a TextValue. Both
        // fields are copied onto this instance, which resolve returns.
        Map<String, Class> classMap = new HashMap<>();

        classMap.put("activityrange", com.mibenex.base.core.entity.TextValue.class);
        FreejumpOption option = JsonHelper.jsonToObject(getParams(), FreejumpOption.class, classMap);
        this.isFreeJump = option.isFreeJump;
        this.activityrange = option.activityrange;
        return this;
    }
}
